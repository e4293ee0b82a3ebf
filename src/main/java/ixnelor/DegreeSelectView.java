/*
 * Callback the presenter invokes once the wish submission succeeds.
 */
package ixnelor;

import app.mvp.PresenterView;

public interface DegreeSelectView extends PresenterView {
    void onWishSubmitted();
}
