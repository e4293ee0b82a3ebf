package home.wish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.storage.PrefsMigration;
import app.view.LoadingView;
import json.JsonUtils;

import com.evtetec.model.DeviceCount;
import com.evtetec.model.OFRModel;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.home.BottomNavigation;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.model.wxsubscribe.SubscribeMsgResp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Loads what the home screen shows around its pages: the server's bottom bar, the country list,
 * the unread counts behind the "me" badge and the banners of a WeChat subscription.
 */
public class HomePresenter extends BasePresenter<HomeView> {

    /**
     * The discovery tab shows a red dot until the user has opened it once.
     */
    private static final String KEY_DISCOVERY_SEEN = "home_discovery_reminder_seen";

    private final ArrayList<WishCountry> countries = new ArrayList<>();

    public HomePresenter(HomeView view) {
        super(view);
    }

    private SharedPreferences getPreferences() {
        return PrefsMigration.getUserPrefs().getPreferences(getView().getActivity2());
    }

    public boolean shouldShowReminder() {
        return !getPreferences().getBoolean(KEY_DISCOVERY_SEEN, false);
    }

    /**
     * Called when the discovery tab is opened with its dot showing: the dot is not shown again,
     * and the country list is fetched anew on the next load.
     */
    public void clearCountryCache() {
        getPreferences().edit().putBoolean(KEY_DISCOVERY_SEEN, true).apply();
        countries.clear();
    }

    public ArrayList<WishCountry> getCountries() {
        return countries;
    }

    public void loadCountries(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        RequestApi.getCountries(activity, new LoadingModelCallback<List<WishCountry>>(activity, loadingView,
                new TypeToken<OFRModel<List<WishCountry>>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<WishCountry>> response) {
                if (ListUtils.isNotEmpty(response.data)) {
                    countries.clear();
                    countries.addAll(response.data);
                }
            }
        });
    }

    public void loadBottomNavigation() {
        Activity activity = getView().getActivity2();
        RequestApi.getBottomNavigation(activity, new OFRModelCallback<BottomNavigation>(activity,
                new TypeToken<OFRModel<BottomNavigation>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<BottomNavigation> response) {
                getView().showBottomNavigation(response.data);
            }
        });
    }

    /**
     * Keeps the counts of unread system messages and mails; the "me" badge shows while either
     * is above zero. Signed out there is nothing to count.
     */
    public void loadUnreadCounts() {
        final Activity activity = getView().getActivity2();
        if (!PrefsMigration.getUserPrefs().isLoggedIn(activity)) {
            getView().setUnreadBadge(false);
            return;
        }
        RequestApi.getMyCounts(activity, null, new OFRModelCallback<DeviceCount>(activity,
                new TypeToken<OFRModel<DeviceCount>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<DeviceCount> response) {
                DeviceCount count = response.data;
                int sysUnread = count != null && count.message != null ? count.message.sys_unread : 0;
                int mailUnread = count != null && count.mail != null ? count.mail.unread : 0;
                PrefsMigration.getUserPrefs().setUnreadMessageCount(context, sysUnread);
                PrefsMigration.getUserPrefs().setUnreadEmailCount(context, mailUnread);
                getView().setUnreadBadge(sysUnread + mailUnread > 0);
            }
        });
    }

    /**
     * The "me" page is opened while its badge shows: the counts are fetched again so the page's
     * message badge is current.
     */
    public void reportUnread() {
        loadUnreadCounts();
    }

    /**
     * Sends the WeChat subscription result; banners in the answer are shown as pop-up pages.
     */
    public void loadSubscribeBanner(SubscribeMsgResp msgResp) {
        if (msgResp == null) {
            return;
        }
        Activity activity = getView().getActivity2();
        RequestApi.postSubscribeMsgTemplate(activity, msgResp, new OFRModelCallback<List<Banner>>(activity,
                new TypeToken<OFRModel<List<Banner>>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<Banner>> response) {
                if (ListUtils.isNotEmpty(response.data)) {
                    getView().showBannerUrl(JsonUtils.toJson(response.data));
                }
            }
        });
    }
}
