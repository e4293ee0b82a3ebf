/*
 * Callbacks the presenter uses: one moves on to code entry with the auth key, the other shows a
 * server message.
 */
package verify;

import app.mvp.PresenterView;

/**
 * New phone step of replacing the bound phone.
 */
public interface VerifyCodeView extends PresenterView {

    /**
     * A code was sent to the new phone; the code entry comes next.
     */
    void openVerifyCode(String region, String mobile, String authKey);

    void showError(String message);
}
