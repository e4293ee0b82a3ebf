/*
 * Asks the server for a video's mini-program card, then calls shareVideo on the view with that
 * card or with null. On success the view gets the reply's data, which may itself be null. On a
 * transport failure it gets null, after the call has moved to the UI thread.
 */
package share;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.miniprogram.MiniProgramBean;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import okhttp3.Call;

/**
 * Loads the mini-program card for a video, then hands it to the view to share. A failed load
 * still shares, without the card.
 */
public class ShareController extends BasePresenter<ShareView> {

    public ShareController(ShareView view) {
        super(view);
    }

    public void loadMiniProgram(String videoId, String videoUrl) {
        final Activity activity = getView().getActivity2();
        RequestApi.shareVideoMiniProgram(activity, videoId, videoUrl,
                new OFRModelCallback<MiniProgramBean>(activity, new TypeToken<OFRModel<MiniProgramBean>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<MiniProgramBean> ofrModel) {
                        // A null reply and null data both end in a share without a card.
                        getView().shareVideo(ofrModel != null ? ofrModel.data : null);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // onFailure posts the share to the UI thread before touching the view,
                        // while onSuccess calls the view directly.
                        getView().getActivity2().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().shareVideo(null);
                            }
                        });
                    }
                });
    }
}
