/*
 * Pages through the news of one category key and keeps the merged cells in newsList, which the
 * adapter reads in place. refresh asks for page 1, and loadMore asks for the page after the last
 * one merged. Each reply is parsed with a custom NewsModel deserializer, and the result is
 * reported through the view's empty state, placeholder and load-more calls. page advances only
 * when a non-empty page is merged.
 */
package news;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.news.NewsCell;
import com.evtetec.model.news.NewsModel;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import deserializers.NewsModelDeserializer;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The news cells of one column category, 30 to a page. page is the last page merged.
 */
public class NewsListPresenter extends BasePresenter<NewsListView> {

    private static final int PAGE_SIZE = 30;

    private final String key;
    private final List<NewsCell> newsList = new ArrayList<>();
    /**
     * Starts at 1, so a loadMore before any load requests page 2.
     */
    private int page = 1;

    public NewsListPresenter(String key, NewsListView view) {
        super(view);
        this.key = key;
    }

    private synchronized void setPage(int page) {
        this.page = page;
    }

    /**
     * The list the adapter shows; it is filled in place.
     */
    public List<NewsCell> getNewsList() {
        return newsList;
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        // Example: after pages 1 and 2 are merged, page is 2 and this asks for page 3; a failed or
        // empty page 3 leaves page at 2.
        load(page + 1);
    }

    private void load(final int requestPage) {
        final NewsListView view = getView();
        final Activity activity = view.getActivity2();
        RequestApi.getNews(activity, key, requestPage, new OFRModelCallback<NewsModel>(activity, new TypeToken<OFRModel<NewsModel>>() {
        }) {
            @Override
            protected OFRModel<NewsModel> parseModel(Response response) throws IOException {
                String json = null;
                if (response != null && response.body() != null) {
                    json = response.body().string();
                }
                GsonBuilder gsonHelper = new GsonBuilder();
                gsonHelper.registerTypeAdapter(NewsModel.class, new NewsModelDeserializer());
                return gsonHelper.create().fromJson(!TextUtils.isEmpty(json) ? json.trim() : json, new TypeToken<OFRModel<NewsModel>>() {
                }.getType());
            }

            @Override
            public void handleResponse(Context context, Call call, Response response) throws IOException {
                // hideRefresh runs after the base class has handled the response.
                super.handleResponse(context, call, response);
                view.hideRefresh();
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<NewsModel> body) {
                List<NewsCell> list = body.data != null ? body.data.list : null;
                if (ListUtils.isNotEmpty(list)) {
                    // The first page replaces the list; later pages are appended.
                    if (requestPage == 1) {
                        newsList.clear();
                    }
                    newsList.addAll(list);
                    setPage(requestPage);
                    // A full page of 30 cells keeps load-more on; a page of, say, 12 cells means
                    // the last page was reached.
                    view.setLoadMoreEnabled(list.size() >= PAGE_SIZE);
                } else if (requestPage == 1) {
                    view.showEmpty();
                } else {
                    view.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<NewsModel> body) {
                super.onBusinessError(context, call, body);
                // Only a failed first page switches to the retry placeholder; a failed later page
                // just stops loading more and keeps the cells already shown.
                if (requestPage == 1) {
                    view.showLoading();
                } else {
                    view.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                view.hideRefresh();
                if (requestPage == 1) {
                    view.showLoading();
                } else {
                    // setLoadMoreEnabled is moved onto the UI thread through the activity.
                    view.getActivity2().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setLoadMoreEnabled(false);
                        }
                    });
                }
            }
        });
    }
}
