/*
 * A presenter calls showEmpty or showContent after each page, and stopRefreshing whenever a
 * request ends.
 */
package subjectlist;

import app.mvp.PresenterView;

/**
 * The subjects of one template of a school.
 */
public interface SubjectListView extends PresenterView {

    /**
     * A page has arrived; false when it was the last.
     */
    void showContent(boolean hasMore);

    void showEmpty();

    void stopRefreshing();
}
