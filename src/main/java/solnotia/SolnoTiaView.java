/*
 * View contract through which a presenter reports loaded pages and ends the refresh indicator.
 */
package solnotia;

import app.mvp.PresenterView;

/**
 * The list of school PKs of a country.
 */
public interface SolnoTiaView extends PresenterView {

    /**
     * A page has arrived; false when it was the last.
     */
    void onLoadFinished(boolean hasMore);

    void stopRefreshing();
}
