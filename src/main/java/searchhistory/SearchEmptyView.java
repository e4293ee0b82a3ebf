/*
 * The one callback through which the empty search page learns that its hot tags are ready.
 */
package searchhistory;

import app.mvp.PresenterView;

public interface SearchEmptyView extends PresenterView {
    /**
     * The hot tags have loaded; read them from SearchEmptyPresenter.getHotTags.
     */
    void showHotTags();
}
