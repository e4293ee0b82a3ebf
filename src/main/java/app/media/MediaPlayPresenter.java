/*
 * Fetches video play info for a token and drives a loading indicator on MediaPlayView.
 * fetchPlayInfo sends one request, and the anonymous OFRModelCallback reacts to each outcome. A
 * raw response and a network failure both run the parent handling, then post hideLoading to the
 * main looper. A successful model is passed to showPlayInfo only when its data is non-null. A
 * business error calls hideLoading directly after the parent handling.
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.media.MediaPlayBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import com.google.gson.reflect.TypeToken;

public class MediaPlayPresenter extends BasePresenter<MediaPlayView> {

    public MediaPlayPresenter(MediaPlayView view) {
        super(view);
    }

    public void fetchPlayInfo(String token) {
        if (TextUtils.isEmpty(token)) {
            getView().hideLoading();
        }

        RequestApi.getSchoolVideo(getView().getActivity2(), token, new OFRModelCallback<com.evtetec.model.media.MediaPlayBean>(getView().getActivity2(), new TypeToken<OFRModel<MediaPlayBean>>() {
        }) {
            @Override
            public void handleResponse(Context context, Call call, Response response) throws IOException {
                // The parent handling runs first. The Handler on the main Looper then makes
                // hideLoading run on the main thread, whichever thread delivered the response.
                super.handleResponse(context, call, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                    }
                });

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failure also hides loading on the main thread, so the indicator does not stay up
                // after a network error.
                super.onFailure(call, e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                    }
                });
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<MediaPlayBean> model) {
                // Null data leaves the view unchanged and does not call showPlayInfo.
                if (model.data != null) {
                    getView().showPlayInfo(model.data);
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<MediaPlayBean> model) {
                super.onBusinessError(context, call, model);
                getView().hideLoading();
            }
        });
    }
}
