package schoolmedia;

import app.mvp.PresenterView;

/**
 * The screen hosting a school's video and photo pages.
 */
public interface SchoolMediaHost extends PresenterView {
}
