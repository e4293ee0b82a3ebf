/*
 * Screen contract that receives either a not-found message or a general result message.
 */
package ofr.presenter;

import app.mvp.PresenterView;

public interface OfrView extends PresenterView {
    void showNotFound(String message);

    void showMessage(String message);
}
