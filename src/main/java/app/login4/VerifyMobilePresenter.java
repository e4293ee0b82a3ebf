/*
 * Runs SMS-code verification for one mobile and region. sendAuthCode clears the auth key, requests
 * a code, and stores the key from the reply. verify then sends the user's code with that key to
 * one of five endpoints, chosen by type. Most success paths persist login state through
 * saveLoginState before notifying the view. Every business error stores the server message in
 * errorMessage and calls showError, so the view reads the text back through getErrorMessage. Until
 * the code request's reply arrives, the key stays null, so a verify made in that gap carries a
 * null key.
 */
package app.login4;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserAccount;
import com.evtetec.model.UserInfo;
import com.evtetec.model.phoneverify.VerifyMobileEntity;
import com.evtetec.model.signin.AuthCode;
import com.evtetec.model.userinfo.SNSUser;

import analytics.Analytics;
import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.callback.OFRModelCallback;
import com.google.gson.reflect.TypeToken;
import app.mvp.BasePresenter;
import app.storage.PrefsMigration;
import app.user.UserInfoStore;
import app.view.LoadingView;

import java.util.HashMap;

import okhttp3.Call;

public class VerifyMobilePresenter extends BasePresenter<MobileVerifyView> {

    private final String mobile;
    private final String region;
    /**
     * Starts as the constructor's value and is replaced by each sendAuthCode. It stays null from
     * the reset until a reply with data arrives.
     */
    private String authKey;
    /**
     * Holds the last server business-error message. It is set just before showError so the view
     * can fetch it.
     */
    private String errorMessage;
    private int type;//决定 verify() 调用哪个接口
    private SNSUser snsUser;
    private String countryId;

    public VerifyMobilePresenter(MobileVerifyView view, String mobile, String region, String authKey, int type, SNSUser snsUser, String countryId) {
        super(view);
        this.mobile = mobile;
        this.region = region;
        this.type = type;
        this.authKey = authKey;
        this.snsUser = snsUser;
        this.countryId = countryId;
    }

    public SNSUser getSnsUser() {
        return snsUser;
    }

    /**
     * Posts the code to checkCodeLogin. On success, is_register picks the screen: true calls
     * onLoginSucceeded and false calls showRegisterForm. The type argument only gates the
     * analytics event, and verify passes 0 here.
     */
    private void quickLogin(final Context context, final LoadingView loadingView, String code, final int type) {
        loadingView.show();
        RequestApi.checkCodeLogin(context, new VerifyMobileEntity(mobile, region, authKey, code, countryId), new LoadingModelCallback<UserInfo>(context, loadingView, new TypeToken<OFRModel<UserInfo>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> response) {
                // This runs before the null check, so the login and verified flags are written
                // even when the reply carries no data. It uses the view's activity rather than the
                // callback's context.
                saveLoginState(getView().getActivity2(), response.data, new UserAccount(mobile, null));
                if (response.data != null) {
                    final boolean isRegister = response.data.is_register;
                    if (isRegister) {
                        getView().onLoginSucceeded();
                    } else {
                        getView().showRegisterForm();
                    }
                    if (type == 0) {
                        // The double-brace map is an anonymous HashMap subclass that records
                        // isRegistered as "1" or "0".
                        Analytics.trackWithExtras(getView().getActivity2(), getView().getPageName(), "quicklogin_login", new HashMap<String, String>() {{
                            put("isRegistered", isRegister ? "1" : "0");
                        }});
                    }
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<UserInfo> response) {
                setErrorMessage(response.message);
                getView().showError();
            }
        });
    }

    /**
     * Sends the code to replaceMobile. On success it stores login state under the same mobile and
     * reports success.
     */
    private void bindPhone(final Context context, LoadingView loadingView, String code) {
        loadingView.show();
        RequestApi.replaceMobile(context, new VerifyMobileEntity(mobile, region, authKey, code, countryId), new LoadingModelCallback<UserInfo>(context, loadingView, new TypeToken<OFRModel<UserInfo>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> response) {
                saveLoginState(context, response.data, new UserAccount(mobile, null));
                getView().onLoginSucceeded();
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<UserInfo> response) {
                setErrorMessage(response.message);
                getView().showError();
            }
        });
    }

    /**
     * Only checks the code through checkCode and saves no login state. On success it passes
     * region, mobile, current authKey and code to onCodeSent so the next screen can reuse them.
     */
    private void verifySmsCode(final Context context, LoadingView loadingView, final String code) {
        loadingView.show();
        RequestApi.checkCode(context, new VerifyMobileEntity(mobile, region, authKey, code, countryId), new LoadingModelCallback<Object>(context, loadingView, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> response) {
                getView().onCodeSent(region, mobile, authKey, code);
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<Object> response) {
                setErrorMessage(response.message);
                getView().showError();
            }
        });
    }

    /**
     * Sets the logged-in and verified flags, stores an account of the mobile with a null second
     * field, and then saves the returned user info.
     */
    private void saveLoginState(Context context, UserInfo userInfo, UserAccount userAccount) {
        PrefsMigration.getUserPrefs().setLoggedIn(context, true);
        PrefsMigration.getUserPrefs().setVerified(context, true);
        PrefsMigration.getUserPrefs().saveUserAccount(context, userAccount);
        UserInfoStore.saveUserInfo(context, userInfo);
    }

    /**
     * Synchronized on the presenter. It is used both for the reset in sendAuthCode and for the key
     * delivered in that request's callback.
     */
    private synchronized void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    /**
     * Returns without showing loading or notifying the view when mobile, region, snsUser or code
     * is missing.
     */
    private void bindSnsAccount(final Context context, LoadingView loadingView, final String code) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(region) || snsUser == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }
        loadingView.show();
        // The builder adds the SNS source, id, image, username and country id to the usual mobile,
        // region, key and code.
        RequestApi.bindSns(context, new VerifyMobileEntity.Builder(mobile, region, authKey, code).setSns_source(snsUser.sns_source).setSns_id(snsUser.sns_id).setSns_img(snsUser.sns_img).setSns_username(snsUser.sns_username).setCountryId(countryId).create(), new LoadingModelCallback<UserInfo>(context, loadingView, new TypeToken<OFRModel<UserInfo>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> response) {
                saveLoginState(context, response.data, new UserAccount(mobile, null));
                getView().onLoginSucceeded();
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<UserInfo> response) {
                setErrorMessage(response.message);
                getView().showError();
            }
        });
    }

    /**
     * Sends the code to verifyMobile. Unlike the other login paths, it stores no login state and
     * only reports success.
     */
    private void linkAccount(final Context context, LoadingView loadingView, final String code) {
        loadingView.show();
        RequestApi.verifyMobile(context, new VerifyMobileEntity(mobile, region, authKey, code, countryId), new LoadingModelCallback<UserInfo>(context, loadingView, new TypeToken<OFRModel<UserInfo>>() {
        }) {

            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> response) {
                getView().onLoginSucceeded();
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<UserInfo> response) {
                setErrorMessage(response.message);
                getView().showError();
            }
        });
    }

    /**
     * Makes no request when mobile or region is empty. The ticket is passed through unchanged. No
     * loading view is shown here.
     */
    public void sendAuthCode(String ticket) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(region)) {
            return;
        }
        // Clearing first keeps a key from an earlier request from being paired with a new code. A
        // success reply without data leaves the key null.
        setAuthKey(null);
        Activity activity = getView().getActivity2();
        // Code purpose sent with the request.
        String type = "verify_mobile";
        RequestApi.requestAuthCode(activity, mobile, region, ticket, null, null, type,
                new OFRModelCallback<AuthCode>(activity, new TypeToken<OFRModel<AuthCode>>() {
                }) {

                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<AuthCode> response) {
                        if (response.data != null) {
                            setAuthKey(response.data.auth_key);
                        }
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<AuthCode> response) {
                        setErrorMessage(response.message);
                        getView().showError();
                    }
                });
    }


    public int getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegion() {
        return region;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    // 根据 type 调用不同的接口
    public void verify(LoadingView loadingView, final String code) {
        // The view's activity is the context for every branch. A type outside 0 to 4 does nothing
        // and never shows the loading view.
        Activity activity = getView().getActivity2();
        switch (type) {
            case 0:
                quickLogin(activity, loadingView, code, type);
                break;
            case 1:
                bindSnsAccount(activity, loadingView, code);

                break;
            case 2:
                verifySmsCode(activity, loadingView, code);
                break;
            case 3:
                linkAccount(activity, loadingView, code);
                break;
            case 4:
                bindPhone(activity, loadingView, code);
                break;
            default:
                break;

        }
    }

}
