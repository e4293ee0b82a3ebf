/*
 * View contract for a school information screen: loading, error and empty states; rendering of the
 * school header, course, banner and name; anchored popups; video sharing; previous and next tasks;
 * and navigation to a subjects view or an external school link.
 */
package app.school2;

import android.view.View;

import app.mvp.PresenterView;

import com.evtetec.model.ShareInfo;
import com.evtetec.model.Task;
import com.evtetec.model.schoolinfo.SchoolInfoCourse;
import com.evtetec.model.schoolinfo.SchoolInfoHead;

public interface SchoolInfoView extends PresenterView {

    void showLoading();

    void dismissLoading();

    void showError();

    void showSchoolHead(SchoolInfoHead model);

    void showCourse(SchoolInfoCourse.Course course);

    void showBanner(String url);

    void showSelectPopup(View view, String schoolId, String subjectName);

    void showPopupAt(View view, String text);

    void shareVideo(String taskId, String subjectName, String subjectId, int schoolId, boolean isHot, ShareInfo shareInfo, int flag);

    void startSchoolAllSubjectsView(View view);

    void openSchoolLink(String url, String title, String schoolName);

    void showTaskPrevNext(Task prev, Task next);

    void showSchoolName(String schoolName);

    void showEmptyState();

    void showTipPopup(View view, String text);
}
