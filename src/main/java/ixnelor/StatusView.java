/*
 * Lets the presenter toggle two exclusive buttons or report a missing login.
 */
package ixnelor;

import app.mvp.PresenterView;

public interface StatusView extends PresenterView {
    void updateButtons(boolean showThreeStep, boolean showIxneLor);

    void onNotLoggedIn();
}
