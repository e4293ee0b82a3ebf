/*
 * Loads the hot search tags of the user's wish country into a list that the empty search page
 * reads. loadHotTags returns at once unless the search type is the school search. Otherwise a
 * reply replaces the list, and showHotTags tells the view to read it again.
 */
package searchhistory;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.CommonTag;
import com.evtetec.model.OFRModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.storage.PrefsMigration;
import okhttp3.Call;

/**
 * Hot searches of the wish country. They belong to the school search: for any other search type
 * the list stays empty.
 */
public class SearchEmptyPresenter extends BasePresenter<SearchEmptyView> {

    private final List<CommonTag> hotTags = new ArrayList<>();

    public SearchEmptyPresenter(SearchEmptyView view) {
        super(view);
    }

    /**
     * The list is filled in place, so an adapter built on it sees the tags once they load.
     */
    public List<CommonTag> getHotTags() {
        return hotTags;
    }

    public void loadHotTags(String searchType) {
        // Any other type, null included, returns before any request, so the list keeps whatever it
        // already held.
        if (!"type_search_school_history".equals(searchType)) {
            return;
        }
        final Activity activity = getView().getActivity2();
        // The wish country is read from user prefs at call time, and its id is sent as a string.
        int countryId = PrefsMigration.getUserPrefs().getWishCountry(activity).country_id;
        RequestApi.getHotSearch(activity, String.valueOf(countryId), new OFRModelCallback<List<CommonTag>>(activity, new TypeToken<OFRModel<List<CommonTag>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<CommonTag>> body) {
                // Cleared before adding, so repeated loads never stack; showHotTags runs even when
                // the reply is empty.
                hotTags.clear();
                if (ListUtils.isNotEmpty(body.data)) {
                    hotTags.addAll(body.data);
                }
                getView().showHotTags();
            }
        });
    }
}
