/*
 * View contract for the paged school list: type display, the paging flag, the title, the empty and
 * error states, and item clicks.
 */
package app.school4;

import android.view.View;

import app.mvp.PresenterView;
import app.view.Callback2;

public interface SoldeMexView extends PresenterView, Callback2 {
    void showSchoolTypes();

    void setHasMore(boolean hasMore);

    void showTitle(String title);

    void showEmpty();

    void showError();

    void onItemClick(int index, View view);
}
