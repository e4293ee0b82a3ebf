/*
 * Runs one search for the history entry and keyword and keeps each non-empty result group in
 * results. The view reads those groups through getResults. search shows loadingView and calls
 * RequestApi.searchAll with a Gson parser that registers SearchModelDeserializer. A usable answer
 * is signalled through onRetry, while empty answers and business errors go to showLoadError.
 */
package app.listing;

import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.search.SearchModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.view.LoadingView;
import deserializers.SearchModelDeserializer;
import com.google.gson.reflect.TypeToken;
import search.history.SchoolHistoryItem;
import com.google.gson.GsonBuilder;

public class SearchPresenter extends BasePresenter<ItemActionListener> {

    private final String keyword;
    /**
     * Created once and refilled in place, so a reference taken from getResults stays valid across
     * searches.
     */
    private final List<SearchModel> results = new ArrayList<>();
    private final SchoolHistoryItem searchOption;

    public SearchPresenter(ItemActionListener view, SchoolHistoryItem option, String keyword) {
        super(view);

        this.searchOption = option;
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<SearchModel> getResults() {
        return results;
    }

    public SchoolHistoryItem getSearchOption() {
        return searchOption;
    }

    public void search(LoadingView loadingView) {
        // These guards return before loadingView.show, so a failed check leaves no loading state
        // behind.
        if (searchOption == null || searchOption.historyId <= 0) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // ISCHOOL entries search with type 1, every other category with 2.
        int type = searchOption.category == SchoolHistoryItem.HistoryCategory.ISCHOOL ? 1 : 2;
        loadingView.show();

        ItemActionListener listener = getView();
        // Unlike MixedListPresenter, type goes in the fifth argument and the two trailing numeric
        // arguments are 0 instead of a page and size.
        RequestApi.searchAll(listener.getActivity2(), searchOption.historyId, keyword, 0, type, 0, 0, new LoadingModelCallback<List<SearchModel>>(listener.getActivity2(), loadingView, new TypeToken<OFRModel<List<SearchModel>>>() {}) {
            @Override
            protected OFRModel<List<SearchModel>> parseModel(Response resp) throws IOException {
                String json = (resp != null && resp.body() != null) ? resp.body().string() : null;
                GsonBuilder helper = new GsonBuilder();
                helper.registerTypeAdapter(SearchModel.class, new SearchModelDeserializer());

                json = !TextUtils.isEmpty(json) ? json.trim() : json;

                return helper.create().fromJson(json, new TypeToken<OFRModel<List<SearchModel>>>() {
                }.getType());
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<SearchModel>> userModel) {
                if (ListUtils.isNotEmpty(userModel.data)) {
                    // results is cleared only after a non-empty answer arrives, so an empty answer
                    // keeps the previous results.
                    results.clear();
                    for (SearchModel data : userModel.data) {
                        // Null groups and groups without items are dropped, so a 5-item group plus
                        // an empty group leaves one entry.
                        if (data != null && ListUtils.isNotEmpty(data.list)) {
                             results.add(data);
                        }
                    }
                    if(ListUtils.isNotEmpty(results)) {
                        listener.onRetry();
                    } else {
                        getView().showLoadError();
                    }
                } else {
                    getView().showLoadError();
                }

            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<List<SearchModel>> errorResult) {
                getView().showLoadError();
            }
        });
    }
}
