/*
 * Fetches the app's share info for the invite-friends poster and passes its share_map to the view.
 * Nothing else in the reply is used, and errors are left to OFRModelCallback's own handling.
 */
package sharing;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;

import com.evtetec.model.OFRModel;
import com.evtetec.model.share.ShareApp;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;

/**
 * 邀请好友的分享图片
 */
public class ShareWithFriendsPresenter extends BasePresenter<ShareImageView> {

    public ShareWithFriendsPresenter(ShareImageView view) {
        super(view);
    }

    /**
     * Loads the poster and QR code urls; nothing is shown when the reply has no share_map.
     */
    public void loadShareImage() {
        Activity activity = getView().getActivity2();
        RequestApi.getShareAppInfo(activity, new OFRModelCallback<ShareApp>(activity,
                new TypeToken<OFRModel<ShareApp>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<ShareApp> model) {
                // Both data and its share_map are checked, so showShareImage is never called with
                // null from here.
                if (model.data != null && model.data.share_map != null) {
                    getView().showShareImage(model.data.share_map);
                }
            }
        });
    }
}
