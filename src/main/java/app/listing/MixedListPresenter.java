/*
 * Pages search results for one keyword and search history entry into three lists: schools, news
 * and media. The view reads these lists through the getters. refresh fetches page 1 and replaces
 * each returned group's list, while loadMore asks for the next page and appends to it. Both report
 * through setHasMore whether another page may follow. They parse responses with a Gson instance
 * that has SearchModelDeserializer registered.
 */
package app.listing;

import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.media.MediaLibrary;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.model.school.School;
import com.evtetec.model.search.SearchModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.mvp.BasePresenter;
import deserializers.SearchModelDeserializer;
import com.google.gson.reflect.TypeToken;
import app.region.ListUtils;
import search.history.SchoolHistoryItem;
import com.google.gson.GsonBuilder;

public class MixedListPresenter extends BasePresenter<PagedListView> {

    /**
     * Created once and exposed by reference, so the view sees every clear and addAll the callbacks
     * make.
     */
    private final List<NewsRecommendModel> newsList;
    private final List<School> schools;
    private final List<MediaLibrary> mediaLibraries;

    private final int pageSize = 20;
    /**
     * The last page loaded; refresh sets it back to 1 and each non-empty loadMore group raises it
     * by one.
     */
    private int page = 1;
    private final String keyword;
    private final SchoolHistoryItem searchOption;

    public MixedListPresenter(PagedListView view, SchoolHistoryItem option, String keyword) {
        super(view);
        this.schools = new ArrayList<>();
        this.mediaLibraries = new ArrayList<>();
        this.newsList = new ArrayList<>();
        this.searchOption = option;
        this.keyword = keyword;
    }

    private synchronized void setPage(int page) {
        this.page = page;
    }

    public List<NewsRecommendModel> getNewsList() {
        return newsList;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<School> getSchools() {
        return schools;
    }

    public SchoolHistoryItem getSearchOption() {
        return searchOption;
    }

    public List<MediaLibrary> getMediaLibraries() {
        return mediaLibraries;
    }

    /**
     * 加载更多
     */
    public void loadMore(int type) {
        // These guards return with no request and no view update when the option is missing,
        // historyId is 0 or less, or the keyword is empty.
        if (searchOption == null || searchOption.historyId <= 0) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        PagedListView listView = getView();
        // Asks for page + 1, so page 2 right after a refresh, with the fixed size 20; type is
        // passed through unchanged.
        RequestApi.searchAll(listView.getActivity2(), searchOption.historyId, keyword, type, 0, page + 1, pageSize, new LoadingDialogCallback<List<SearchModel>>(listView.getActivity2(), listView, new TypeToken<OFRModel<List<SearchModel>>>() {}) {
            @Override
            protected OFRModel<List<SearchModel>> parseModel(Response resp) throws IOException {
                // The body is read once as a string; a null response or body gives null json, and
                // the text is trimmed before Gson builds the OFRModel list.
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
                    for (SearchModel data : userModel.data) {
                        // data.type picks the target list: 1 for schools, 2 for news, 3 for media;
                        // any other value adds nothing but still runs the paging step below.
                        switch (data.type) {
                            case 1:
                                schools.addAll(data.list);
                                break;
                            case 2:
                                newsList.addAll(data.list);
                                break;
                            case 3:
                                mediaLibraries.addAll(data.list);
                                break;
                        }
                        // With pageSize 20, a group of 20 items sets hasMore true and 7 items set
                        // it false; every group runs this step, so the last group in the response
                        // decides.
                        if (ListUtils.isNotEmpty(data.list)) {
                            setPage(page + 1);
                            getView().setHasMore(data.list.size() >= pageSize);
                        } else {
                            getView().setHasMore(false);
                        }
                    }
                } else {
                    getView().setHasMore(false);
                }
            }
        });
    }

    /**
     * Reloads from page 1 for the given type. It clears each returned group's list before filling
     * it and reports empty answers through showLoadError.
     */
    public void refresh(int type) {
        if (searchOption == null || searchOption.historyId <= 0) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        PagedListView listView = getView();
        RequestApi.searchAll(listView.getActivity2(), searchOption.historyId, keyword, type, 0, 1, pageSize, new LoadingDialogCallback<List<SearchModel>>(listView.getActivity2(), listView, new TypeToken<OFRModel<List<SearchModel>>>() {}) {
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
                    for (SearchModel data : userModel.data) {
                        switch (data.type) {
                            case 1:
                                // Only the lists of groups present in the response are cleared;
                                // the others keep their earlier items.
                                schools.clear();
                                schools.addAll(data.list);
                                break;
                            case 2:
                                newsList.clear();
                                newsList.addAll(data.list);
                                break;
                            case 3:
                                mediaLibraries.clear();
                                mediaLibraries.addAll(data.list);
                                break;
                        }
                        if (ListUtils.isNotEmpty(data.list)) {
                            setPage(1);
                            getView().setHasMore(data.list.size() >= pageSize);
                        } else {
                            // An empty group here counts as a load error, while loadMore only sets
                            // hasMore to false for the same case.
                            getView().showLoadError();
                        }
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
