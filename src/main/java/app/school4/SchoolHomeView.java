/*
 * Contract for the school home screen. The presenter pushes rows, the empty and error states, and
 * the has-more flag through it. The view also exposes click and keyword handlers and its current
 * school list.
 */
package app.school4;

import android.view.View;

import app.mvp.PresenterView;
import app.view.Callback2;

import com.evtetec.model.school.School;
import com.evtetec.model.school.SchoolItemData;

import java.util.List;

import app.schoolsearch.SchoolSearchCallback;

public interface SchoolHomeView extends PresenterView, Callback2 {
    void requestSchoolList(String type, String filter, SchoolSearchCallback callback);

    void setHasMore(boolean hasMore);

    void onKeywordClick(String keyword, View anchor);

    List<School> getSchoolList();

    void showEmpty();

    void showError();

    void showHomeItems(List<SchoolItemData> items);

    void onItemClick(int index, View view);
}
