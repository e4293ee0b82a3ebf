/*
 * Driven by the list presenter: the empty state, the retry placeholder, the load-more switch and
 * the refresh indicator.
 */
package news;

import app.mvp.PresenterView;

public interface NewsListView extends PresenterView {
    /**
     * The first page came back empty.
     */
    void showEmpty();

    /**
     * The first page could not be loaded; shows the retry placeholder.
     */
    void showLoading();

    /**
     * A page was added to getNewsList; hasMore is false after the last page.
     */
    void setLoadMoreEnabled(boolean hasMore);

    void hideRefresh();
}
