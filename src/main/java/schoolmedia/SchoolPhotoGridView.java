/*
 * What SchoolPhotoGridPresenter calls on its grid after each page load: stop the refresh
 * indicator, then show either the list state or a placeholder.
 */
package schoolmedia;

import app.mvp.PresenterView;

/**
 * The photo grid of one category.
 */
public interface SchoolPhotoGridView extends PresenterView {

    void hidePlaceholder();

    void showPlaceholderError();

    /**
     * A page has arrived; false when it was the last.
     */
    void onLoadFinished(boolean hasMore);

    void stopRefreshing();
}
