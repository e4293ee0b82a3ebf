/*
 * Checks a phone number and, if it passes, asks RequestApi for an authentication code for a
 * password change. On success it hands the returned auth_key, together with the region and phone,
 * to the AuthCodeView.
 */
package resetpwd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.region.RegionHelper;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.signin.AuthCode;
import com.evtetec.offer.R;

import com.google.gson.reflect.TypeToken;

import app.util.ToastUtil;

import okhttp3.Call;

public class SendAuthCodePresenter extends BasePresenter<AuthCodeView> {
    public SendAuthCodePresenter(AuthCodeView view) {
        super(view);
    }

    public void sendAuthCode(LoadingView loadingView, final String phone, final String region, String ticket) {

        // Input errors are shown as toasts and never reach the view's onError.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getView().getActivity2(), R.string.error_please_input_phone, Toast.LENGTH_SHORT);
            return;
        }

        // Only the default region enforces a length: exactly 11 characters, counted as characters
        // rather than digits. Other regions accept any non-empty phone.
        if (TextUtils.equals(region, RegionHelper.getDefaultRegion().region) &&
                phone.length() != 11) {
            ToastUtil.show(getView().getActivity2(), R.string.error_please_input_thriteen_phone, Toast.LENGTH_SHORT);
            return;
        }


        loadingView.show();

        final Activity context = getView().getActivity2();
        RequestApi.requestAuthCode(context,
                phone,
                region,
                "msg",
                null,
                ticket,
                "change_pwd",
                new LoadingModelCallback<AuthCode>(context, loadingView, new TypeToken<OFRModel<AuthCode>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<AuthCode> model) {
                        // A success without data calls neither onAuthCodeSent nor onError.
                        if (model.data != null) {
                            getView().onAuthCodeSent(region, phone, model.data.auth_key);
                        }
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<AuthCode> model) {
                        // Server-side rejections go to onError with the server's message.
                        getView().onError(model.message);
                    }

                });
    }

}
