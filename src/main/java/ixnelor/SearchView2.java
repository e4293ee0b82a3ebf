package ixnelor;

import app.mvp.PresenterView;

public interface SearchView2 extends PresenterView {
    /**
     * Also called for an empty query, after results were cleared.
     */
    void refreshResults();

    void onValueSelected();
}
