package resetpwd;

import app.mvp.PresenterView;

/**
 * Send the authentication code view
 */
public interface AuthCodeView extends PresenterView {
    /**
     * Gets back the region and phone used, plus the server key.
     */
    void onAuthCodeSent(String region, String phone, String authKey);
    void onError(String errorMsg);
}
