/*
 * View contract for search that swaps in the fragment showing results.
 */
package search;

import androidx.fragment.app.Fragment;

import app.mvp.PresenterView;

public interface SearchView2 extends PresenterView {
    void showFragment(Fragment fragment);
}
