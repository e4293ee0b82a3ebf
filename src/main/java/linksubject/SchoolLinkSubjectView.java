package linksubject;

import app.mvp.PresenterView;

/**
 * The subjects linked to one subject.
 */
public interface SchoolLinkSubjectView extends PresenterView {

    /**
     * A page has arrived; false when it was the last.
     */
    void onLoadFinished(boolean hasMore);

    void showEmpty();

    void hideRefreshing();
}
