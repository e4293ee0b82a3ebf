/*
 * Screen contract for the favorite schools list: data refresh, paging control, empty, loading and
 * delete feedback.
 */
package app.school3;

import app.mvp.PresenterView;
import app.view.Callback2;

public interface SchoolView extends Callback2, PresenterView {
    void showCurrentPage(int currentPage);
    void showEmpty();

    void showSchoolCount(int count);
    void notifyDataChanged();
    void setLoadMoreEnabled(boolean enabled);
    void showLoading();
    void showDeleteSuccess();
}
