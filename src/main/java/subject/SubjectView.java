/*
 * Receives the subject list's error state and whether more pages exist.
 */
package subject;

import app.mvp.PresenterView;

public interface SubjectView extends PresenterView {

    void showError();

    void setHasMore(boolean state);

}
