package quicklogin;

import app.mvp.PresenterView;

/**
 * Phone number step of the quick login.
 */
public interface QuickLoginView extends PresenterView {

    /**
     * A code was sent to phone (as typed) in region; the code entry comes next.
     */
    void openPhoneVerify(String phone, String region);

    /**
     * The message is read from the presenter's getErrorMessage().
     */
    void onLoginError();
}
