/*
 * Callbacks the detail presenter drives: the header content, the refresh indicator and the failure
 * state.
 */
package mvp;

import app.mvp.PresenterView;

/**
 * The visa material page of one condition; also the host of its list adapter.
 */
public interface DetailView extends PresenterView {

    void onFail();

    void hideRefreshing();

    void showContent(String title, String subTitle, String description, String image);
}
