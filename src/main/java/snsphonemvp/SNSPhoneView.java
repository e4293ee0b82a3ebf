package snsphonemvp;

import app.mvp.PresenterView;

/**
 * Phone step after a third-party sign-in that has no bound phone yet.
 */
public interface SNSPhoneView extends PresenterView {

    /**
     * The message is read from the presenter's getErrorMessage().
     */
    void onLoginError();

    /**
     * A code was sent: code entry that signs in with the phone (type 0).
     */
    void openBindVerifyCode(String region, String mobile, String authKey);

    /**
     * A code was sent: code entry that binds the third-party account to the phone (type 1).
     */
    void openLoginVerifyCode(String region, String mobile, String authKey);
}
