/*
 * Drives the login screen. login checks the agreement box, then the username, then the password,
 * and stops at the first failure with a toast or a view error. Only then does it show the loading
 * view and send the credentials through RequestApi. A successful reply stores the login state and
 * then lets MobileVerifyGate decide between finishing login and prompting for mobile verification.
 * A business error shows the server's message, and restoreSavedAccount copies a stored account
 * back into the view's fields.
 */
package app.login3;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserAccount;
import com.evtetec.model.UserInfo;
import com.evtetec.offer.R;

import okhttp3.Call;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.login4.MobileVerifyGate;
import com.google.gson.reflect.TypeToken;
import app.storage.PrefsMigration;
import app.user.UserInfoStore;
import app.view.LoadingView;

/**
 * 登录的业务逻辑实现
 */

public class LoginPresenter extends app.login.LoginPresenter<LoginView> {

    public LoginPresenter(LoginView attachedView) {
        super(attachedView);
    }

    /**
     * The agreement is checked first, so when it is unchecked only a toast appears and neither
     * field is validated.
     */
    public void login(LoadingView loadingView, final String username, final String password, boolean isAccept) {
        final Context context = getView().getActivity2();
        if (!isAccept) {
            Toast.makeText(context, R.string.login_argreement_nocheck_tip, Toast.LENGTH_LONG).show();
            return;
        }
        String error = null;
        if (TextUtils.isEmpty(username)) {
            error = context.getResources().getString(R.string.alert_login_input_username_pwd);
            getView().showError(error);
            return;
        }
        // The helper returns true for an unusable password, so this branch is the rejection path.
        if (isPasswordValid(password)) {
            error = context.getResources().getString(R.string.error_login_input_pwd_formatter);
            getView().showError(error);
            return;
        }
        //展示进度条
        loadingView.show();
        // The TypeToken gives the callback the full generic type, OFRModel of UserInfo, which
        // erasure would otherwise lose when the reply is parsed.
        RequestApi.loginUser(context, username, password,
                null, null, new LoadingModelCallback<UserInfo>(context, loadingView, new TypeToken<OFRModel<UserInfo>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<UserInfo> model) {
                        //保存登录信息
                        saveLoginInfo(getView().getActivity2(), model.data, new UserAccount(username, password));
                        MobileVerifyGate.checkMobileVerified(context, new MobileVerifyGate.VerifyCallback() {
                            @Override
                            public void onVerified() {
                                getView().onLoginSuccess();
                            }

                            @Override
                            public void onNeedVerify(String countryCode, String mobile) {
                                getView().showAccountPrompt(countryCode, mobile);
                            }
                        });
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<UserInfo> model) {
                        getView().showError(model.message);
                    }
                });
    }

    /**
     * 保存登录信息
     */
    private void saveLoginInfo(Context context, UserInfo userInfo, UserAccount userAccount) {
        PrefsMigration.getUserPrefs().setLoggedIn(context, true);
        PrefsMigration.getUserPrefs().saveUserAccount(context, userAccount);
        UserInfoStore.saveUserInfo(context, userInfo);
    }

    /**
     * Returns true when the password is empty or its trimmed length falls outside 6 to 24. For
     * example, "ab c  " trims to length 4 and returns true, while any 6-character password with no
     * edge spaces returns false.
     */
    private boolean isPasswordValid(String password) {
        return TextUtils.isEmpty(password) || TextUtils.getTrimmedLength(password) < 6 || TextUtils.getTrimmedLength(password) > 24;
    }

    /**
     * 如果保存了账号和密码
     */
    public void restoreSavedAccount() {
        LoginView view = getView();
        Context context = view.getActivity2();
        UserAccount account = PrefsMigration.getUserPrefs().getUserAccount(context);
        // A null account means nothing was stored, and the fields are left untouched.
        if (account != null) {
            view.fillAccount(account.loginName, account.password);
        }
    }
}
