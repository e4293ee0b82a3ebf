/*
 * Validates a new password and its confirmation, then sends it with the stored account, phone,
 * authKey and ticket to RequestApi.changePassword. Each failure stores a message in errorMessage
 * before calling the view's onResetFailed, so the view reads getErrorMessage afterwards. Success
 * saves the login state and then calls onResetSucceeded.
 */
package resetpwd;

import android.content.Context;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.storage.PrefsMigration;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserAccount;
import com.evtetec.model.UserInfo;
import com.evtetec.model.signin.ResetPwdEntity;
import com.evtetec.offer.R;

import com.google.gson.reflect.TypeToken;

import app.user.UserInfoStore;

import okhttp3.Call;

/**
 * The presenter for the reset password view
 */
public class ResetPasswordPresenter extends BasePresenter<ResetPasswordView> {
    private String errorMessage;
    private final String phone;
    private final String account;
    private String authKey;
    private String ticket;

    public ResetPasswordPresenter(ResetPasswordView view, String phone, String account, String authKey, String ticket) {
        super(view);
        this.phone = phone;
        this.account = account;
        this.authKey = authKey;
        this.ticket = ticket;
    }

    /**
     * Marks the user as logged in and stores both the returned user info and the account with its
     * new password.
     */
    private void saveLoginState(Context context, UserInfo ofrUser, UserAccount userAccount) {
        PrefsMigration.getUserPrefs().setLoggedIn(context, true);
        PrefsMigration.getUserPrefs().saveUserAccount(context, userAccount);
        UserInfoStore.saveUserInfo(context, ofrUser);
    }

    public void resetPassword(LoadingView loadingView, final String pwd, String confirmPwd) {
        // Returns silently, with no view callback, when any of these is empty.
        if ((TextUtils.isEmpty(account)) || (TextUtils.isEmpty(phone)) || TextUtils.isEmpty(ticket)) {
            return;
        }

        final ResetPasswordView view = getView();
        final Context context = view.getActivity2();

        // Length is checked on the trimmed password and must be 6 to 24 inclusive; e.g. "  abc  "
        // counts as 3 and fails, while the untrimmed pwd is what gets sent and saved.
        if (TextUtils.isEmpty(pwd) ||
                (TextUtils.getTrimmedLength(pwd) < 6 ||
                        (TextUtils.getTrimmedLength(pwd) > 24))) {
            setErrorMessage(context.getResources().getString(R.string.error_login_input_pwd_formatter));
            view.onResetFailed();
            return;
        }

        // Checked only after the format, so a too-short password reports the format error even
        // when the two entries differ.
        if (!TextUtils.equals(pwd, confirmPwd)) {
            setErrorMessage(context.getResources().getString(R.string.error_login_input_pwd_inconsistency));
            view.onResetFailed();
            return;
        }

        loadingView.show();

        RequestApi.changePassword(context, new ResetPwdEntity(account, phone, pwd, authKey, ticket),
                new LoadingModelCallback<UserInfo>(context, loadingView, new TypeToken<OFRModel<UserInfo>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<UserInfo> model) {
                        // The saved account holds the password exactly as typed.
                        saveLoginState(getView().getActivity2(), model.data, new UserAccount(account, pwd));
                        view.onResetSucceeded();
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<UserInfo> model) {
                        // The server-provided message replaces any local one.
                        setErrorMessage(model.message);
                        view.onResetFailed();
                    }

                });
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
