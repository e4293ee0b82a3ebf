/*
 * Runs one-tap phone login and phone binding for a view. Each flow shows the loading view, sets a
 * theme on PhoneAuthManager and starts it, and on result code 1000 exchanges the returned token
 * through RequestApi.getPhoneNumber. A successful exchange saves the login state, calls
 * onLoginSuccess and may report a registration. The auth status in app prefs is set true on a 1000
 * login result and false on any non-1000 code result.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserAccount;
import com.evtetec.model.UserInfo;
import com.evtetec.model.signin.ShanYanEntity;
import com.evtetec.model.userinfo.SNSUser;
import com.tendcloud.tenddata.TalkingDataSDK;

import okhttp3.Call;

import analytics.Analytics;
import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.login2.LoginDialogFactory;
import app.mvp.PresenterView;
import app.storage.PrefsMigration;
import app.user.UserInfoStore;
import app.view.LoadingView;
import app.auth.PhoneAuthManager;
import app.callback2.CodeResultListener;
import app.callback2.SuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class LoginPresenter<V extends PresenterView> {
    /**
     * Read again inside each async callback rather than captured at the start.
     */
    private V view;

    public LoginPresenter(V view) {
        this.view = view;
    }

    private void saveLoginInfo(Context context, UserInfo userInfo, UserAccount userAccount) {
        PrefsMigration.getUserPrefs().setLoggedIn(context, true);
        PrefsMigration.getUserPrefs().saveUserAccount(context, userAccount);
        UserInfoStore.saveUserInfo(context, userInfo);
    }

    /**
     * Parses the token JSON into a ShanYanEntity and requests the phone number with a null
     * SNSUser; the loading view is handed to LoadingModelCallback along with the request.
     */
    private void loginWithToken(String token, LoadingView loadingView, LoginCallback callback) {
        loadingView.show();
        Activity activity = getView().getActivity2();
        RequestApi.getPhoneNumber(activity, new Gson().fromJson(token, ShanYanEntity.class), null, new LoadingModelCallback<UserInfo>(activity, loadingView, new TypeToken<OFRModel<UserInfo>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> response) {
                // A null response or null data is ignored: nothing is saved and no callback fires.
                if (response != null && response.data != null) {
                    // Saving comes first because the registration report below reads the uid back
                    // through UserInfoStore.getUserInfo.
                    saveLoginInfo(getView().getActivity2(), response.data, new UserAccount(response.data.mobile, null));
                    callback.onLoginSuccess();
                    // The registration event fires only when is_register is false and passes the
                    // stored uid.
                    if (!response.data.is_register) {
                        TalkingDataSDK.onRegister(UserInfoStore.getUserInfo(getView().getActivity2()).uid, null, "");
                    }
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<UserInfo> response) {

            }
        });
    }

    /**
     * Same flow as loginWithToken, except that the SNSUser is passed to getPhoneNumber instead of
     * null.
     */
    private void bindPhoneWithToken(String token, LoadingView loadingView, LoginCallback callback, final SNSUser user) {
        loadingView.show();
        Activity activity = getView().getActivity2();
        RequestApi.getPhoneNumber(activity, new Gson().fromJson(token, ShanYanEntity.class), user, new LoadingModelCallback<UserInfo>(activity, loadingView, new TypeToken<OFRModel<UserInfo>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> response) {
                if (response.data != null) {
                    saveLoginInfo(getView().getActivity2(), response.data, new UserAccount(response.data.mobile, null));
                    callback.onLoginSuccess();
                    if (!response.data.is_register) {
                        TalkingDataSDK.onRegister(UserInfoStore.getUserInfo(getView().getActivity2()).uid, null, "");
                    }
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<UserInfo> response) {

            }
        });
    }

    protected final V getView() {
        return view;
    }

    /**
     * The loading view shown here is hidden when the code result arrives, and loginWithToken shows
     * it again for the request.
     */
    public void flashLogin(LoadingView loadingView, LoginCallback callback) {
        loadingView.show();
        // The theme is set before startLogin, so the auth screen uses the dialog built for this
        // page and this callback.
        PhoneAuthManager.getInstance().setThemeConfig(LoginDialogFactory.buildQuickLoginDialog(getView().getActivity2(), getView().getPageName(), callback));
        PhoneAuthManager.getInstance().startLogin(true, new CodeResultListener() {
            @Override
            public void onCodeResult(int code, String msg) {
                loadingView.hide();
                // Any code other than 1000 counts as failure: the status is stored as false and
                // onLoginFailed fires, while 1000 does nothing here.
                if (code != 1000) {
                    PrefsMigration.getAppPrefs().setShanYanStatus(getView().getActivity2(), false);
                    callback.onLoginFailed();
                }
            }
        }, new SuccessListener() {
            @Override
            public void onLoginResult(int code, String msg) {
                // On 1000, msg is treated as the token JSON; other codes skip the exchange and do
                // not call onLoginFailed.
                if (code == 1000) {
                    PrefsMigration.getAppPrefs().setShanYanStatus(getView().getActivity2(), true);
                    loginWithToken(msg, loadingView, callback);
                }
                Analytics.track(getView().getActivity2(), getView().getPageName(), "flashlogin_login");

            }
        });
    }

    /**
     * Mirrors flashLogin with the bind-phone theme and a different analytics event, and passes
     * user through to the token exchange.
     */
    public void bindPhone(LoadingView loadingView, final SNSUser user, LoginCallback callback) {
        loadingView.show();

        PhoneAuthManager.getInstance().setThemeConfig(LoginDialogFactory.buildBindPhoneDialog(getView().getActivity2(), getView().getPageName(), callback));
        PhoneAuthManager.getInstance().startLogin(true, new CodeResultListener() {
            @Override
            public void onCodeResult(int code, String msg) {
                loadingView.hide();
                if (code != 1000) {
                    PrefsMigration.getAppPrefs().setShanYanStatus(getView().getActivity2(), false);
                    callback.onLoginFailed();
                }
            }
        }, new SuccessListener() {
            @Override
            public void onLoginResult(int code, String msg) {
                if (code == 1000) {
                    PrefsMigration.getAppPrefs().setShanYanStatus(getView().getActivity2(), true);
                    bindPhoneWithToken(msg, loadingView, callback, user);
                }
                Analytics.track(getView().getActivity2(), getView().getPageName(), "bindphone_flashlogin");
            }
        });
    }
}
