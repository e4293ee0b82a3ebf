package thirdpartycallback;

import com.evtetec.model.userinfo.SNSUser;

/**
 * Outcome of a third-party sign-in.
 */
public interface ThirdPartyLoginCallback {

    /**
     * Signed in with the account linked to the third-party user.
     */
    void onLoginSuccess();

    /**
     * The third-party user has no linked account yet: a phone is to be bound to it.
     */
    void onSnsUserReceived(SNSUser user);

    /**
     * Signed in, but the account's mobile is not verified yet.
     */
    void onPhoneVerifyRequired(String mobile, String region);
}
