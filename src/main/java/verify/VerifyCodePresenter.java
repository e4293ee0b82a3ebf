/*
 * Checks the new phone number and asks the server for a change_mobile code, then passes the
 * returned auth key to the view. The number must be non-empty. When the region equals the default
 * region, it must also be exactly 11 characters; other regions skip the length check. Each failed
 * check shows a short toast and returns before the loading view appears.
 */
package verify;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtetec.model.OFRModel;
import com.evtetec.model.signin.AuthCode;
import com.evtetec.offer.R;

import com.google.gson.reflect.TypeToken;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.region.RegionHelper;
import app.util.ToastUtil;
import app.view.LoadingView;

import okhttp3.Call;

/**
 * Sends the "change_mobile" code to the phone that is to replace the bound one.
 */
public class VerifyCodePresenter extends BasePresenter<VerifyCodeView> {

    public VerifyCodePresenter(VerifyCodeView view) {
        super(view);
    }

    public void sendCode(LoadingView loadingView, final String mobile, final String region, String ticket) {
        final Activity activity = getView().getActivity2();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(activity, R.string.error_please_input_phone, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.equals(region, RegionHelper.getDefaultRegion().region) && mobile.length() != 11) {
            ToastUtil.show(activity, R.string.error_please_input_thriteen_phone, Toast.LENGTH_SHORT);
            return;
        }
        // Shown only after both checks pass, so a rejected number never leaves the loading view
        // up.
        loadingView.show();
        RequestApi.requestAuthCode(activity, mobile, region, "msg", null, ticket, "change_mobile",
                new LoadingModelCallback<AuthCode>(activity, loadingView, new TypeToken<OFRModel<AuthCode>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<AuthCode> model) {
                        // A success with no data opens nothing. The region and number captured as
                        // finals are passed on with the auth key.
                        if (model.data != null) {
                            getView().openVerifyCode(region, mobile, model.data.auth_key);
                        }
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<AuthCode> model) {
                        getView().showError(model.message);
                    }
                });
    }
}
