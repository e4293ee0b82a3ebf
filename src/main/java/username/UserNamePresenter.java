/*
 * Trims the entered name and refuses a blank one with a toast; otherwise it sends the name as a
 * profile update. On success the returned user is stored, the server's message is shown as a
 * toast, and the view navigates back.
 */
package username;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserInfo;
import com.evtetec.model.userinfo.UserProfile;
import com.evtetec.offer.R;

import com.google.gson.reflect.TypeToken;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.user.UserInfoStore;
import app.util.ToastUtil;
import app.view.LoadingView;

import okhttp3.Call;

/**
 * Saves a new user name through the profile endpoint and keeps the returned user.
 */
public class UserNamePresenter extends BasePresenter<UserNameView> {

    public UserNamePresenter(UserNameView view) {
        super(view);
    }

    public void updateUserName(LoadingView loadingView, String name) {
        final Activity activity = getView().getActivity2();
        // Null and whitespace-only input both trim to empty, so "   " shows the prompt and sends
        // nothing, while "  abc " is sent as "abc".
        final String username = name == null ? "" : name.trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(activity, R.string.error_please_input_username);
            return;
        }
        loadingView.show();
        RequestApi.updateUserProfile(activity, new UserProfile(null, username),
                new LoadingModelCallback<UserInfo>(activity, loadingView, new TypeToken<OFRModel<UserInfo>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<UserInfo> model) {
                        if (model.data != null) {
                            UserInfoStore.saveUserInfo(context, model.data);
                        }
                        // The toast and back navigation happen even when data is null, so the
                        // screen can close without a stored update.
                        ToastUtil.show(context, model.message);
                        getView().onBackNavigate();
                    }
                });
    }
}
