/*
 * Drives the school square tab. start and loadCountryData read the intention country from user
 * preferences; loadCountryData then loads that country's rank tabs into a list the view reads
 * through getRankTypes, and asks for the search hint. loadExtras picks between the WeChat group
 * entry and customer service from the stored device configuration, and fetches the pop-ups at most
 * once per process. The tab request uses whatever loading view setLoadingView stored, which is
 * null if it was never called.
 */
package school;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.AppInfoUtils;
import app.region.ListUtils;
import app.storage.PrefsMigration;
import app.view.LoadingView;
import deserializers.PopModelDeserializer;
import json.JsonUtils;

import com.evtetec.model.Configuration;
import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.evtetec.model.pop.PopModel;
import com.evtetec.model.school.SchoolRankType;
import com.evtetec.model.school.SchoolSearchModel;
import com.evtetec.model.wishcountry.WishCountry;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The school square: the rank tabs of the intention country, the search hint, the customer
 * service or WeChat group entry, and the server's pop-ups.
 */
public class SchoolPresenter extends BasePresenter<SchoolView> {

    /**
     * The pop-ups are asked for once per run of the app.
     */
    private static boolean popupsLoaded;

    /**
     * One list lasts for the presenter's life, so the view can hold it; each tab load clears and
     * refills it.
     */
    private final ArrayList<SchoolRankType> rankTypes = new ArrayList<>();
    private WishCountry country;
    private LoadingView loadingView;

    public SchoolPresenter(SchoolView view) {
        super(view);
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Takes the stored intention country as the one shown.
     */
    public void start() {
        // Only reads the country; no request is sent.
        country = getSavedCountry();
    }

    public WishCountry getCountry() {
        return country;
    }

    public WishCountry getSavedCountry() {
        return PrefsMigration.getUserPrefs().getWishCountry(getView().getActivity2());
    }

    public ArrayList<SchoolRankType> getRankTypes() {
        return rankTypes;
    }

    /**
     * Loads the rank tabs of the stored country.
     */
    public void loadCountryData() {
        // Read again on every load, so a country changed elsewhere is picked up.
        country = getSavedCountry();
        Activity activity = getView().getActivity2();
        RequestApi.getHeadList(activity, country.country_id, new LoadingModelCallback<List<SchoolRankType>>(activity,
                loadingView, new TypeToken<OFRModel<List<SchoolRankType>>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<SchoolRankType>> response) {
                // Cleared first, so a null or empty answer leaves no tabs, and setupTabs runs on
                // every success.
                rankTypes.clear();
                if (ListUtils.isNotEmpty(response.data)) {
                    rankTypes.addAll(response.data);
                }
                getView().setupTabs();
            }
        });
        // Sent right after the tab request without waiting for it; both use the country just read.
        loadSearchHint();
    }

    /**
     * The search hint, the service or group entry and the pop-ups.
     */
    public void loadExtras() {
        loadGroupEntry();
        loadPopups();
    }

    private void loadSearchHint() {
        Activity activity = getView().getActivity2();
        RequestApi.getSearchKeywords(activity, country.country_id, new OFRModelCallback<SchoolSearchModel>(activity,
                new TypeToken<OFRModel<SchoolSearchModel>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<SchoolSearchModel> response) {
                // Passes the inner data field, or null when the answer had none.
                getView().setSearchHint(response.data != null ? response.data.data : null);
            }
        });
    }

    /**
     * The group entry needs WeChat and a join_wx_group task in the stored configuration; its
     * four avatars are the configured ones, cut or filled up to four. Otherwise the customer
     * service icon shows.
     */
    private void loadGroupEntry() {
        Activity context = getView().getActivity2();
        Configuration configuration = PrefsMigration.getAppPrefs().getDeviceConfiguration(context);
        // A missing configuration or join_wx_group entry leaves no task, which falls back to
        // customer service.
        Task groupTask = configuration != null && configuration.join_wx_group != null ? configuration.join_wx_group.task : null;
        // The WeChat app's package must also be installed.
        if (groupTask == null || !AppInfoUtils.isPackageInstalled(context, "com.tencent.mm")) {
            getView().showCustomerService();
            return;
        }
        List<String> avatars = new ArrayList<>();
        if (configuration.wx_group_avatars != null) {
            avatars.addAll(configuration.wx_group_avatars);
        }
        // Six configured avatars keep the first four; a single avatar gets three "" entries after
        // it.
        while (avatars.size() > 4) {
            avatars.remove(avatars.size() - 1);
        }
        while (avatars.size() < 4) {
            avatars.add("");
        }
        // remark passes as stored, even when null.
        getView().showGroupEntry(groupTask, avatars, configuration.remark);
    }

    private void loadPopups() {
        if (popupsLoaded) {
            return;
        }
        // Set before the request, so a failed request is not retried in this process.
        popupsLoaded = true;
        Activity activity = getView().getActivity2();
        RequestApi.getPopupWindowsList(activity, new OFRModelCallback<List<PopModel>>(activity,
                new TypeToken<OFRModel<List<PopModel>>>() {
                }) {
            @Override
            protected OFRModel<List<PopModel>> parseModel(Response response) throws IOException {
                String json = response.body() != null ? response.body().string() : null;
                if (TextUtils.isEmpty(json)) {
                    return null;
                }
                // Whitespace around the body is trimmed before parsing.
                return new GsonBuilder().registerTypeAdapter(PopModel.class, new PopModelDeserializer()).create()
                        .fromJson(json.trim(), new TypeToken<OFRModel<List<PopModel>>>() {
                        }.getType());
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<PopModel>> response) {
                // A null or empty list stops here.
                if (ListUtils.isEmpty(response.data)) {
                    return;
                }
                List<Object> coupons = new ArrayList<>();
                List<Object> functions = new ArrayList<>();
                List<Object> petitions = new ArrayList<>();
                List<Object> banners = new ArrayList<>();
                for (PopModel popModel : response.data) {
                    // Entries without data are skipped.
                    if (popModel == null || popModel.data == null) {
                        continue;
                    }
                    // Types other than these four are dropped.
                    switch (popModel.type) {
                        case PopModel.POPTYPE_NEWCOUPON:
                            coupons.add(popModel.data);
                            break;
                        case PopModel.POPTYPE_NEWFUNCTION:
                            functions.add(popModel.data);
                            break;
                        case PopModel.POPTYPE_PETITION:
                            petitions.add(popModel.data);
                            break;
                        case PopModel.POPTYPE_SUBSCRIBE_MSG:
                            banners.add(popModel.data);
                            break;
                    }
                }
                // Nothing is shown unless at least one bucket has an entry.
                if (coupons.isEmpty() && functions.isEmpty() && petitions.isEmpty() && banners.isEmpty()) {
                    return;
                }
                // Each bucket becomes its own JSON string, empty ones included.
                getView().showPopList(JsonUtils.toJson(coupons), JsonUtils.toJson(functions),
                        JsonUtils.toJson(petitions), JsonUtils.toJson(banners));
            }
        }, false, false);
    }
}
