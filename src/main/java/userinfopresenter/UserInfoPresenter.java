/*
 * Runs two requests in sequence. uploadAvatar sends the file and, on success, passes the returned
 * image URL to updateAvatar. updateAvatar sends that URL as the profile picture and saves the
 * returned user. No result reaches the view directly, and missing data at either step stops the
 * chain with nothing saved.
 */
package userinfopresenter;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserInfo;
import com.evtetec.model.userinfo.AvatarInfo;
import com.evtetec.model.userinfo.UserProfile;

import com.google.gson.reflect.TypeToken;

import java.io.File;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.user.UserInfoStore;
import app.view.LoadingView;

import okhttp3.Call;

/**
 * Uploads a new avatar, then sets it on the profile. Saving the returned user is what redraws the
 * profile screen.
 */
public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    public UserInfoPresenter(UserInfoView view) {
        super(view);
    }

    public void uploadAvatar(final LoadingView loadingView, File file) {
        final Activity activity = getView().getActivity2();
        // Shown before the upload; each of the two requests gets its own LoadingModelCallback
        // bound to the same loading view.
        loadingView.show();
        RequestApi.uploadUserImageV2(activity, file,
                new LoadingModelCallback<AvatarInfo>(activity, loadingView, new TypeToken<OFRModel<AvatarInfo>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<AvatarInfo> model) {
                        if (model.data != null) {
                            updateAvatar(loadingView, model.data.imgUrl);
                        }
                    }
                });
    }

    private void updateAvatar(LoadingView loadingView, String imgUrl) {
        final Activity activity = getView().getActivity2();
        // Shown again because the second request runs under a new LoadingModelCallback.
        loadingView.show();
        // Only the picture argument is filled here; UserNamePresenter fills the other one with the
        // name instead.
        RequestApi.updateUserProfile(activity, new UserProfile(imgUrl, null),
                new LoadingModelCallback<UserInfo>(activity, loadingView, new TypeToken<OFRModel<UserInfo>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<UserInfo> model) {
                        if (model.data != null) {
                            UserInfoStore.saveUserInfo(context, model.data);
                        }
                    }
                });
    }
}
