/*
 * Drives the phone step after a third-party sign-in. quickLogin hands the stored third-party user
 * to LoginPresenter's bindPhone. sendVerifyCode checks the typed phone, requests an SMS code and
 * opens the code-entry screen that fits whether a third-party user is held. A business error
 * stores the server message and then notifies the view, which reads that message through
 * getErrorMessage.
 */
package snsphonemvp;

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
 * Binds a phone to the third-party user: by one-key login, or by an SMS code for a typed phone.
 */
public class SNSPhonePresenter extends LoginPresenter<SNSPhoneView> {

    /**
     * May be null; whether it is decides both the code purpose sent to the server and the screen
     * opened afterwards.
     */
    private final SNSUser snsUser;
    /**
     * Set before onLoginError is called, so the view reads the latest server message; it stays
     * null until the first business error.
     */
    private String errorMessage;

    public SNSPhonePresenter(SNSPhoneView view, SNSUser snsUser) {
        super(view);
        this.snsUser = snsUser;
    }

    public void quickLogin(LoadingView loadingView, LoginCallback callback) {
        bindPhone(loadingView, snsUser, callback);
    }

    /**
     * Sends a "bind_sns" code; without a third-party user the code signs in with the phone only.
     */
    public void sendVerifyCode(LoadingView loadingView, final String mobile, final String region, int countryId) {
        final Activity activity = getView().getActivity2();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(activity, R.string.error_please_input_phone, Toast.LENGTH_SHORT);
            return;
        }
        // The 11-digit length check applies only to the default region; phones of other regions
        // are sent at any non-empty length.
        if (TextUtils.equals(region, RegionHelper.getDefaultRegion().region) && mobile.length() != 11) {
            ToastUtil.show(activity, R.string.error_please_input_thriteen_phone, Toast.LENGTH_SHORT);
            return;
        }
        loadingView.show();
        RequestApi.requestAuthCode(activity, mobile, region, "msg", null, null,
                snsUser != null ? "bind_sns" : "login",
                new LoadingModelCallback<AuthCode>(activity, loadingView, new TypeToken<OFRModel<AuthCode>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<AuthCode> model) {
                        // A success without data opens no screen.
                        if (model.data == null) {
                            return;
                        }
                        // This is the same test as the one that chose the code purpose above, so
                        // the screen opened always matches the kind of code just sent.
                        if (snsUser != null) {
                            getView().openLoginVerifyCode(region, mobile, model.data.auth_key);
                        } else {
                            getView().openBindVerifyCode(region, mobile, model.data.auth_key);
                        }
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<AuthCode> model) {
                        errorMessage = model.message;
                        getView().onLoginError();
                    }
                });
    }

    public SNSUser getSnsUser() {
        return snsUser;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
