/*
 * Drives buying a VIP level. loadVipInfo fetches, caches and shows the level's VipInfo, and buyVip
 * uses the cached items_id and sku_id to create an order and hands its pay_id to the view.
 * loadUserInfo saves fresh user data to UserInfoStore. buyVip therefore depends on a successful
 * loadVipInfo having run first.
 */
package app.vip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserInfo;
import com.evtetec.model.vip.VipBuy;
import com.evtetec.model.vip.VipInfo;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.callback.OFRModelCallback;
import com.google.gson.reflect.TypeToken;
import app.mvp.BasePresenter;
import app.user.UserInfoStore;
import app.view.LoadingView;

import okhttp3.Call;

public class VipBuyPresenter extends BasePresenter<VipInfoView> {
    private int vipLevel;
    private VipInfo vipInfo;

    public VipBuyPresenter(VipInfoView view, int vipLevel) {
        super(view);
        this.vipLevel = vipLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void loadVipInfo(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        RequestApi.getVipInfo(activity, vipLevel, new LoadingModelCallback<VipInfo>(activity, loadingView, new TypeToken<OFRModel<VipInfo>>() {}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<VipInfo> model) {
                // Assigned before the null check, so a response without data clears an earlier
                // VipInfo and makes buyVip a no-op.
                vipInfo = model.data;
                if (model.data != null)
                    getView().showVipInfo(model.data);
            }
        });
    }

    public void loadUserInfo() {
        Activity activity = getView().getActivity2();
        RequestApi.getUserInfo(activity, new OFRModelCallback<UserInfo>(activity, new TypeToken<OFRModel<UserInfo>>() {}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> model) {
                UserInfoStore.saveUserInfo(context, model.data);
            }
        });
    }

    public void buyVip(LoadingView loadingView) {
        // No request is made until VIP info has loaded.
        if (vipInfo == null)
            return;
        Activity activity = getView().getActivity2();
        RequestApi.buyVip(activity, vipInfo.items_id, vipInfo.sku_id, new LoadingModelCallback<VipBuy>(activity, loadingView, new TypeToken<OFRModel<VipBuy>>() {}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<VipBuy> model) {
                // The pay id reaches the view only when data is present and pay_id is non-empty.
                if (model.data != null && !TextUtils.isEmpty(model.data.pay_id))
                    getView().showPayId(model.data.pay_id);
            }
        });
    }
}
