/*
 * Callbacks a presenter uses to report a refreshed message list, that it is empty, and the end of
 * loading.
 */
package sysmsgpresenter;

import app.mvp.PresenterView;

/**
 * The system messages list.
 */
public interface SysMsgView extends PresenterView {

    void showEmpty();

    /**
     * The presenter's message list changed.
     */
    void onDataLoaded();

    /**
     * May be called off the main thread.
     */
    void stopRefreshing();
}
