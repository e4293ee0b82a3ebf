/*
 * Loads pages of a tag's articles for a country and merges them into a PageList that backs the
 * article list. refresh requests page 1, and loadMore requests the next page the PageList reports.
 * The merge result goes to the view. The refresh indicator is stopped in onResponse, after the
 * base handling, and in onFailure.
 */
package tagarticlepresenter;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.news.Article;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.listing.PageList;
import app.mvp.BasePresenter;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The articles of one tag in one country, 10 to a page.
 */
public class TagArticlePresenter extends BasePresenter<TagArticleView> {

    private static final int PAGE_SIZE = 10;

    private final String tagName;
    private final String tagId;
    private final String countryId;
    /**
     * Holds all pages merged so far; getArticles exposes its items.
     */
    private final PageList<Article> articles = new PageList<>(PAGE_SIZE);

    public TagArticlePresenter(TagArticleView view, String tagName, String tagId, String countryId) {
        super(view);
        this.tagName = tagName;
        this.tagId = tagId;
        this.countryId = countryId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public String getCountryId() {
        return countryId;
    }

    public List<Article> getArticles() {
        return articles.getItems();
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(articles.nextPage());
    }

    private void load(final int requestPage) {
        // Captured once, so every callback uses the view that was current when the request was
        // made.
        final TagArticleView view = getView();
        Activity activity = view.getActivity2();
        RequestApi.getTagArticleList(activity, tagId, countryId, requestPage, new OFRModelCallback<List<Article>>(activity, new TypeToken<OFRModel<List<Article>>>() {
        }) {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The base handling runs first, and stopRefreshing comes after it for any HTTP
                // response.
                super.onResponse(call, response);
                view.stopRefreshing();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                view.stopRefreshing();
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<Article>> body) {
                // The view receives the merge result unchanged; an empty article list is not
                // treated differently here.
                view.onLoadFinished(articles.merge(requestPage, body.data));
            }
        });
    }
}
