/*
 * Fetches the startup-screen banner list through RequestApi and passes it to the BannerView. The
 * view gets null whenever no usable list arrives. An anonymous OFRModelCallback routes each
 * outcome: a parsed model goes to onSuccess, a business error to onBusinessError, a non-2xx HTTP
 * answer through handleResponse and a transport failure to onFailure. Only the HTTP-failure and
 * transport-failure paths post to the main looper before calling the view. The others call it
 * directly.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.login.LoginPresenter;
import com.google.gson.reflect.TypeToken;
import com.evtetec.model.OFRModel;
import com.evtetec.model.apply.Banner;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BannerPresenter extends LoginPresenter<BannerView> {

    public BannerPresenter(BannerView BannerView) {
        super(BannerView);
    }

    public void loadBanners() {
        // The activity serves as both the request context and the callback's context.
        final Activity activity = getView().getActivity2();
        RequestApi.getStartupScreen(activity, new OFRModelCallback<List<Banner>>(activity, new TypeToken<OFRModel<List<Banner>>>() {
        }) {

            @Override
            public void handleResponse(Context context, Call call, Response response) throws IOException {
                super.handleResponse(context, call, response);
                // Only a failed HTTP answer clears the banners here; a 200 answer reaches
                // onSuccess or onBusinessError above.
                if (!response.isSuccessful()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getView().showBanners(null);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<Banner>> response) {
                // A null model and a model with null data both reach the view as null, so
                // showBanners must accept null as "nothing to show".
                List<Banner> banners = null;
                if (response != null) {
                    banners = response.data;
                }
                getView().showBanners(banners);
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<List<Banner>> response) {
                // super runs first, so the base callback's own error handling happens before the
                // banners are cleared.
                super.onBusinessError(context, call, response);
                getView().showBanners(null);
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                super.onFailure(call, exception);
                // Posting to the main looper puts the view call on the UI thread. onSuccess and
                // onBusinessError call the view directly instead.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showBanners(null);
                    }
                });
            }
        });
    }
}
