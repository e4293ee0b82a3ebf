/*
 * Lets the region presenter ask its screen to redraw the list.
 */
package regionmvp;

import app.mvp.PresenterView;

public interface RegionView extends PresenterView {

    /**
     * The presenter's region list has changed (a new search).
     */
    void notifyDataChanged();
}
