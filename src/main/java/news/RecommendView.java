/*
 * Receives what the article presenter loads: the detail, one banner and each confirmed favourite
 * change.
 */
package news;

import com.evtetec.model.apply.Banner;
import com.evtetec.model.news.NewsRecommendModel;

import app.mvp.PresenterView;

/**
 * The article page.
 */
public interface RecommendView extends PresenterView {
    /**
     * Called at most once per loadBanner, with a banner whose picture URL is not empty.
     */
    void showBanner(Banner banner);

    /**
     * The article's detail arrived (or null when there is none to show).
     */
    void showRecommend(NewsRecommendModel recommend);

    /**
     * The article was added to or removed from the favourites.
     */
    void onFavoriteChanged();
}
