package majorsubject;

import app.mvp.PresenterView;

/**
 * The subjects of one template of a school, filtered by a major tag.
 */
public interface SchoolMajorSubjectView extends PresenterView {

    /**
     * A page has arrived; false when it was the last.
     */
    void onLoadFinished(boolean hasMore);

    /**
     * The chosen major has no subjects.
     */
    void showNoSubjects();

    /**
     * The school has no subjects in this template.
     */
    void showNoResults();

    void hideRefreshing();
}
