package userinfopresenter;

import app.mvp.PresenterView;

/**
 * The profile screen; it redraws itself when the stored user changes.
 */
public interface UserInfoView extends PresenterView {
}
