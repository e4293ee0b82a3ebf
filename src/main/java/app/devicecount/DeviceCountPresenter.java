/*
 * Loads the signed-in user's device counts for a DeviceCountView. It reads the stored user info
 * and shows the mailbox's apply email right away. It then requests the counts with a loading view
 * and hands the parsed data to the view. When the stored user has no mailbox entry, nothing is
 * shown and no request is sent.
 */
package app.devicecount;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import com.evtetec.model.DeviceCount;
import com.evtetec.model.OFRModel;
import com.evtetec.model.UserInfo;

import com.google.gson.reflect.TypeToken;
import app.user.UserInfoStore;

import okhttp3.Call;

public class DeviceCountPresenter extends BasePresenter<DeviceCountView> {

    public DeviceCountPresenter(DeviceCountView view) {
        super(view);
    }

    public void loadDeviceCount(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        UserInfo userInfo = UserInfoStore.getUserInfo(activity);
        // This check gates both the email display and the network request.
        if(userInfo.userMailBox != null) {
            getView().showApplyEmail(userInfo.userMailBox.applyEmail);
            RequestApi.getMyCounts(activity, null, new LoadingModelCallback<DeviceCount>(activity, loadingView,
                    new TypeToken<OFRModel<DeviceCount>>() {
                    }) {
                @Override
                public void onSuccess(Context context, Call call, OFRModel<DeviceCount> response) {
                    getView().showDeviceCount(response.data);
                }
            });
        }
    }
}
