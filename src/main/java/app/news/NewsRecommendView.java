/*
 * View contract driven by NewsRecommendPresenter: loading and empty states, the more-pages flag,
 * list refresh, and notice after an item is removed.
 */
package app.news;

import app.mvp.PresenterView;
import app.view.Callback2;

import com.evtetec.model.news.NewsRecommendModel;

public interface NewsRecommendView extends Callback2, PresenterView {

    void showLoading();

    void showEmpty();

    void setHasMore(boolean hasMore);

    void refreshList();

    void onItemRemoved();

    void addRecommend(NewsRecommendModel model);

    void removeRecommend(NewsRecommendModel model);
}
