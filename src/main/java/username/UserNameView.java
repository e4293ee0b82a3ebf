/*
 * View contract the name presenter calls once a save succeeds.
 */
package username;

import app.mvp.PresenterView;

public interface UserNameView extends PresenterView {

    /**
     * The new name is saved; the editor goes back.
     */
    void onBackNavigate();
}
