/*
 * Phone sign-in built on LoginPresenter. One-key and third-party login just hand off to its
 * flashLogin and bindPhone. requestVerifyCode checks the number, requests a "login" SMS code, and
 * keeps the returned auth_key or the business error message in fields. The view is only told what
 * happened and reads the key or message back through the getters.
 */
package quicklogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtetec.model.OFRModel;
import com.evtetec.model.signin.AuthCode;
import com.evtetec.model.userinfo.SNSUser;
import com.evtetec.offer.R;

import com.google.gson.reflect.TypeToken;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.login.LoginCallback;
import app.login.LoginPresenter;
import app.region.RegionHelper;
import app.util.ToastUtil;
import app.view.LoadingView;

import okhttp3.Call;

/**
 * Quick login: one-key login through the carrier, or an SMS code for the typed phone, which also
 * registers a new number.
 */
public class QuickLoginPresenter extends LoginPresenter<QuickLoginView> {

    /**
     * Set only by a successful send that returns data; otherwise it keeps the previous code's key,
     * and it is null before any send.
     */
    private String verifyKey;
    /**
     * Overwritten by each business error and never cleared by a success.
     */
    private String errorMessage;

    public QuickLoginPresenter(QuickLoginView view) {
        super(view);
    }

    public void startOneKeyLogin(LoadingView loadingView, LoginCallback callback) {
        flashLogin(loadingView, callback);
    }

    /**
     * A third-party user without a bound phone: one-key login binds the carrier number to it.
     */
    public void loginWithSnsUser(LoadingView loadingView, SNSUser user, LoginCallback callback) {
        bindPhone(loadingView, user, callback);
    }

    /**
     * Sends a "login" SMS code. The phone may hold the grouping spaces; they are removed for the
     * request, and the view gets the phone as typed.
     */
    public void requestVerifyCode(LoadingView loadingView, final String phone, final String region, String graphKey, String graphCode) {
        final Activity activity = getView().getActivity2();
        // Null counts as empty; "123 4567 8901" becomes "12345678901".
        final String mobile = phone == null ? "" : phone.replace(" ", "");
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(activity, R.string.error_please_input_phone, Toast.LENGTH_SHORT);
            return;
        }
        // Only the default region needs exactly 11 digits, as in the password reset.
        if (TextUtils.equals(region, RegionHelper.getDefaultRegion().region) && mobile.length() != 11) {
            ToastUtil.show(activity, R.string.error_please_input_thriteen_phone, Toast.LENGTH_SHORT);
            return;
        }
        loadingView.show();
        RequestApi.requestAuthCode(activity, mobile, region, "msg", graphKey, graphCode, "login",
                new LoadingModelCallback<AuthCode>(activity, loadingView, new TypeToken<OFRModel<AuthCode>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<AuthCode> model) {
                        // Without data, no key is kept and the view is not told.
                        if (model.data != null) {
                            verifyKey = model.data.auth_key;
                            // The view gets the phone with its spaces, while the server got the
                            // stripped one.
                            getView().openPhoneVerify(phone, region);
                        }
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<AuthCode> model) {
                        errorMessage = model.message;
                        getView().onLoginError();
                    }
                });
    }

    /**
     * The auth_key of the latest code sent.
     */
    public String getVerifyKey() {
        return verifyKey;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
