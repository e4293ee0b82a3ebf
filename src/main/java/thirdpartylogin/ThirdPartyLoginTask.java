/*
 * start asks the platform's authorizer for the user. When the user arrives, the task stamps it
 * with the platform's source and posts it to the server's social login. A successful reply is
 * stored as the logged-in user and then passed through a mobile check, which chooses between the
 * success callback and the phone-verification one. The business error for an unregistered social
 * user hands the SNS user back to the caller instead of the default error handling.
 */
package thirdpartylogin;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserAccount;
import com.evtetec.model.UserInfo;
import com.evtetec.model.userinfo.SNSUser;

import com.google.gson.reflect.TypeToken;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.login4.MobileVerifyGate;
import app.storage.PrefsMigration;
import app.user.UserInfoStore;
import app.view.LoadingView;
import okhttp3.Call;
import platform.ThirdPartyPlatform;
import share.AbstractAuthCallback;
import share.ShareAuthorizer;
import thirdpartycallback.ThirdPartyLoginCallback;

/**
 * Signs in through a social platform: the platform authorizes the user, then the server signs in
 * the account linked to it. Code 42100 means no account is linked yet.
 */
public class ThirdPartyLoginTask {

    private final Activity activity;
    private final ThirdPartyPlatform platform;
    private final ThirdPartyLoginCallback callback;

    public ThirdPartyLoginTask(Activity activity, ThirdPartyPlatform platform, ThirdPartyLoginCallback callback) {
        this.activity = activity;
        this.platform = platform;
        this.callback = callback;
    }

    public void start(final LoadingView loadingView) {
        ShareAuthorizer.authorize(activity, platform.getName(), new AbstractAuthCallback(activity) {
            @Override
            public void onUserLoaded(SNSUser user) {
                // Set before login, because this same object is sent to the server and may later
                // be handed back through onSnsUserReceived.
                user.sns_source = platform.getSnsSource();
                login(loadingView, user);
            }
        });
    }

    private void login(LoadingView loadingView, final SNSUser user) {
        loadingView.show();
        RequestApi.snsLogin(activity, user, new LoadingModelCallback<UserInfo>(activity, loadingView, new TypeToken<OFRModel<UserInfo>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> model) {
                // A reply without data stores nothing and calls no callback.
                if (model.data == null) {
                    return;
                }
                // The login flag, the account's mobile and the user are all saved before the
                // mobile check. The user therefore counts as logged in even when verification is
                // still required.
                PrefsMigration.getUserPrefs().setLoggedIn(context, true);
                PrefsMigration.getUserPrefs().saveUserAccount(context, new UserAccount(model.data.mobile, null));
                UserInfoStore.saveUserInfo(context, model.data);
                MobileVerifyGate.checkMobileVerified(context, new MobileVerifyGate.VerifyCallback() {
                    @Override
                    public void onVerified() {
                        callback.onLoginSuccess();
                    }

                    @Override
                    public void onNeedVerify(String mobile, String region) {
                        callback.onPhoneVerifyRequired(mobile, region);
                    }
                });
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<UserInfo> model) {
                // Only this code becomes onSnsUserReceived; every other business error keeps the
                // base handling.
                if (model.code == OFRModel.SNS_UN_REGISTER) {
                    callback.onSnsUserReceived(user);
                } else {
                    super.onBusinessError(context, call, model);
                }
            }
        });
    }
}
