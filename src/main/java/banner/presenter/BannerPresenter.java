/*
 * Presenter that fetches banner data for its BannerView and hands the view at most one banner.
 * loadBanners sends a request bound to the view's activity and, on success, passes the first item
 * of the returned list to showBanner. refreshIfAttached runs an upgrade check only while the view
 * can supply an activity.
 */
package banner.presenter;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import com.google.gson.reflect.TypeToken;
import app.login.UpgradeChecker;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import com.evtetec.model.OFRModel;
import com.evtetec.model.apply.Banner;

import java.util.List;

import okhttp3.Call;

public class BannerPresenter extends BasePresenter<BannerView> {

    public BannerPresenter(BannerView view) {
        super(view);
    }

    public void refreshIfAttached() {
        Activity activity = getView().getActivity2();
        // A null activity skips the upgrade check entirely.
        if (activity == null) {
            return;
        }
        UpgradeChecker.checkUpgrade();
    }

    public void loadBanners() {
        final Activity activity = getView().getActivity2();
        RequestApi.getMyIschoolBanner(activity, new OFRModelCallback<List<Banner>>(activity, new TypeToken<OFRModel<List<Banner>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<Banner>> response) {
                // Stays null unless the list has a first element that is a Banner, so a null
                // response or an empty list still reaches showBanner as null.
                Banner item = null;
                BannerView view;
                if (response != null && ListUtils.isNotEmpty(response.data)) {
                    view = BannerPresenter.this.getView();
                    if (response.data.get(0) instanceof Banner) {
                        item = response.data.get(0);
                    }
                } else {
                    view = BannerPresenter.this.getView();
                }
                view.showBanner(item);
            }
        });
    }
}
