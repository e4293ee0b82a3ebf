/*
 * Notified by the column presenter after a column load succeeds.
 */
package news;

import app.mvp.PresenterView;

public interface NewsColumnsView extends PresenterView {
    /**
     * The column's categories are known; read them from NewsColumnsPresenter.getColumns.
     */
    void onColumnsLoaded();
}
