/*
 * Serves pages straight from a caller-supplied fragment list: getItem returns the entry at the
 * position, and getCount returns the list size.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of prebuilt fragments: page i is fragments.get(i). Subclasses
 * add page titles.
 */
public class FragmentListPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied; a null list gives zero pages.
     */
    protected final List<T> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
