package schoolmedia;

import app.mvp.PresenterView;

/**
 * The photo page of a school's media: one tab per photo category.
 */
public interface SchoolPhotoView extends PresenterView {

    /**
     * The categories are loaded; the tabs are built from getCategories().
     */
    void showTabs();
}
