/*
 * Fetches the visa materials for the held condition and rebuilds the shared items list as typed
 * rows for the detail page. refresh is the only entry point. On success it first hands the header
 * fields to the view, then clears and refills items in a fixed order. A reply without data, a
 * business error or a network failure all hide the refresh indicator and call onFail, and the rows
 * from the last good load stay in place.
 */
package mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.visa.VisaDetailItem;
import com.evtetec.model.visa.VisaSerViceDetail;
import com.evtetec.model.visa.VisaServiceEntry;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;

import okhttp3.Call;

/**
 * Loads the visa materials of one country and age group and flattens them into typed rows:
 * attention title and items, material title, then each group's name and materials, then banners.
 */
public class DetailPresenter extends BasePresenter<DetailView> {

    /**
     * May be null; refresh then sends null country and age values rather than skipping the
     * request.
     */
    private final VisaServiceEntry.Condition condition;

    /**
     * Only refresh's success path changes it, by clearing and refilling it in place, so any holder
     * of this reference sees each rebuild.
     */
    private final List<VisaDetailItem> items = new ArrayList<>();

    public DetailPresenter(DetailView view, VisaServiceEntry.Condition condition) {
        super(view);
        this.condition = condition;
    }

    public VisaServiceEntry.Condition getCondition() {
        return condition;
    }

    /**
     * The same list instance for the whole life of the presenter; the adapter holds it.
     */
    public List<VisaDetailItem> getItems() {
        return items;
    }

    public void refresh() {
        Activity activity = getView().getActivity2();
        String countryId = condition != null ? condition.country_id : null;
        String ageType = condition != null ? condition.age_type : null;
        RequestApi.getVisaMaterialList(activity, countryId, ageType, new OFRModelCallback<VisaSerViceDetail>(activity,
                new TypeToken<OFRModel<VisaSerViceDetail>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<VisaSerViceDetail> entity) {
                getView().hideRefreshing();
                VisaSerViceDetail data = entity.data;
                // A reply without data returns before items is cleared, so the previous rows are
                // kept.
                if (data == null) {
                    getView().onFail();
                    return;
                }
                // the view empties the list it shares with this presenter, then the rows are rebuilt
                getView().showContent(data.title, data.sub_title, data.description, data.time_line_pic);
                items.clear();
                // Attention rows appear only when the list has entries, and an empty title drops
                // just the heading row. Attention items and materials share the material_content
                // row type.
                if (data.attention_list != null && data.attention_list.size() > 0) {
                    if (!TextUtils.isEmpty(data.attention_title)) {
                        items.add(new VisaDetailItem<>(data.attention_title, "material_attenttitle"));
                    }
                    for (VisaSerViceDetail.Attention attention : data.attention_list) {
                        items.add(new VisaDetailItem<>(attention, "material_content"));
                    }
                }
                // Example: two attention items under a title, then a material title, one named
                // group with three materials, and one banner give 1+2+1+1+3+1 = 9 rows in that
                // order.
                if (data.material_group_list != null && data.material_group_list.size() > 0) {
                    if (!TextUtils.isEmpty(data.material_title)) {
                        items.add(new VisaDetailItem<>(data.material_title, "material_title"));
                    }
                    for (VisaSerViceDetail.MaterialGroup group : data.material_group_list) {
                        // A group without a name adds its materials with no subtitle row, and a
                        // null material_list adds nothing for that group.
                        if (!TextUtils.isEmpty(group.group_name)) {
                            items.add(new VisaDetailItem<>(group.group_name, "material_subtitle"));
                        }
                        if (group.material_list != null) {
                            for (VisaSerViceDetail.Material material : group.material_list) {
                                items.add(new VisaDetailItem<>(material, "material_content"));
                            }
                        }
                    }
                }
                // Banners are appended last and do not depend on the groups, so they can appear
                // with no material rows above them.
                if (data.banner_list != null) {
                    for (Banner banner : data.banner_list) {
                        items.add(new VisaDetailItem<>(banner, "material_banner"));
                    }
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<VisaSerViceDetail> body) {
                super.onBusinessError(context, call, body);
                getView().hideRefreshing();
                getView().onFail();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                getView().hideRefreshing();
                // onFail is posted to the main looper so it runs on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().onFail();
                    }
                });
            }
        });
    }
}
