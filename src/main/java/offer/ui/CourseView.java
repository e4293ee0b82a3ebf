/*
 * Contract the course presenter uses to render progress or an empty state.
 */
package offer.ui;

import app.mvp.PresenterView;
import app.view.Callback2;

public interface CourseView extends PresenterView, Callback2 {

    void showCourse();

    void showEmpty(boolean isEmpty);
}
