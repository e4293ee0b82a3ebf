/*
 * Keeps the list of recommended news shown by the view and pages it from
 * RequestApi.getFavoriteNews, 10 items per page. refresh replaces the list and resets page to 1;
 * loadMore appends page + 1; deleteRecommend sends one item through addFavoriteNewsBatch and, on
 * success, drops the matching item locally. The view reads the same list through getRecommends
 * after refreshList.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.callback.OFRModelCallback;
import com.google.gson.reflect.TypeToken;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.util.ToastUtil;

import com.evtetec.model.OFRModel;
import com.evtetec.model.news.NewsRecommendModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NewsRecommendPresenter extends BasePresenter<NewsRecommendView> {

    /**
     * The same instance is returned by getRecommends, so changes made in the callbacks appear in
     * the view once refreshList is called.
     */
    private final List<NewsRecommendModel> recommends = new ArrayList<>();
    private int page;

    public NewsRecommendPresenter(NewsRecommendView view) {
        super(view);
    }

    private synchronized void setPage(int page) {
        this.page = page;
    }

    public void refresh() {
        NewsRecommendView localView = getView();
        Activity activity = localView.getActivity2();
        // Always requests page 1 with size 10, then discards the old items only after a non-empty
        // result arrives.
        RequestApi.getFavoriteNews(activity, 1, 10, new LoadingDialogCallback<List<NewsRecommendModel>>(activity, localView,
                new TypeToken<OFRModel<List<NewsRecommendModel>>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<NewsRecommendModel>> model) {
                List<NewsRecommendModel> list = model.data;
                if (ListUtils.isNotEmpty(list)) {
                    recommends.clear();
                    recommends.addAll(list);
                    setPage(1);
                    // A full page means more may follow: 10 items sets hasMore true, 7 items sets
                    // it false.
                    localView.setHasMore(list.size() >= 10);
                    localView.refreshList();
                } else {
                    // An empty or null result keeps the previous items in the list and only asks
                    // the view to show the empty state.
                    localView.showEmpty();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                localView.showLoading();
            }
        });
    }

    public void loadMore() {
        NewsRecommendView localView = getView();
        Activity activity = localView.getActivity2();
        // Requests the page after the current one, for example page 2 when page is 1. page
        // advances only in onSuccess, so a failed load retries the same page next time.
        RequestApi.getFavoriteNews(activity, page + 1, 10, new OFRModelCallback<List<NewsRecommendModel>>(activity, new TypeToken<OFRModel<List<NewsRecommendModel>>>() {
        }) {
            // Belongs to this one request. It starts true and turns false only when a short page
            // arrives, so an empty page leaves it true.
            private boolean hasMore = true;

            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<NewsRecommendModel>> model) {
                List<NewsRecommendModel> list = model.data;
                if (ListUtils.isNotEmpty(list)) {
                    recommends.addAll(list);
                    // For example, page 2 with 4 items moves page to 3 and sets hasMore false.
                    setPage(page + 1);
                    if (list.size() < 10) {
                        hasMore = false;
                    }
                    localView.refreshList();
                }
            }

            // Called after the base class has handled both the failure path and the response path,
            // so the view's more-pages flag is set whatever the outcome.
            protected void updateHasMore() {
                localView.setHasMore(hasMore);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                updateHasMore();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                updateHasMore();
            }
        });
    }

    public void deleteRecommend(NewsRecommendModel model) {
        // Returns silently, without a request, when the model is null or when news_id or type is
        // empty.
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.news_id)) {
            return;
        }
        if (TextUtils.isEmpty(model.type)) {
            return;
        }

        NewsRecommendView localView = getView();
        Activity activity = localView.getActivity2();
        ArrayList<NewsRecommendModel> list = new ArrayList<>();
        list.add(model);
        // Sends the single item as a one-element batch.
        RequestApi.addFavoriteNewsBatch(activity, list, new OFRModelCallback<Object>(activity,
                new TypeToken<OFRModel<Object>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> ofrModel) {
                Iterator<NewsRecommendModel> it = recommends.iterator();
                while (it.hasNext()) {
                    NewsRecommendModel recommendModel = it.next();
                    // Items are matched by news_id alone. Only the first match is removed, and
                    // refreshList runs only when a match is found; onItemRemoved is called either
                    // way.
                    if (TextUtils.equals(recommendModel.news_id, model.news_id)) {
                        it.remove();
                        localView.refreshList();
                        break;
                    }
                }
                localView.onItemRemoved();

                // Shows the server's message as a short toast only when it is non-empty.
                if (!TextUtils.isEmpty(ofrModel.message)) {
                    ToastUtil.show(context, ofrModel.message, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public List<NewsRecommendModel> getRecommends() {
        return recommends;
    }
}
