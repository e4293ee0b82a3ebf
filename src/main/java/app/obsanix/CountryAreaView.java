/*
 * View for the area picker; refreshAreas follows each load that yields data.
 */
package app.obsanix;

import app.mvp.PresenterView;

public interface CountryAreaView extends PresenterView {

    void refreshAreas();

}
