/*
 * Callbacks the reset-password presenter reports its outcome through.
 */
package resetpwd;

import app.mvp.PresenterView;

/**
 * Reset password view
 */
public interface ResetPasswordView extends PresenterView {
    void onResetFailed();
    void onResetSucceeded();
}
