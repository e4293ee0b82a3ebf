/*
 * Callbacks through which a presenter reports each merged page and ends the refresh indicator.
 */
package tagarticlepresenter;

import app.mvp.PresenterView;

public interface TagArticleView extends PresenterView {
    /**
     * A page arrived; finished is false once the last page has been loaded.
     */
    void onLoadFinished(boolean finished);

    void stopRefreshing();
}
