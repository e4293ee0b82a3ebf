/*
 * Pager adapter over a list of fragments, whose tab titles come from a parallel list of
 * key-name-value entries matched by index.
 */
package app.school.media;

import androidx.fragment.app.FragmentManager;

import pager.FragmentListPagerAdapter;

import com.evtetec.model.OFRKeyNameValueModel;

import java.util.List;

public class TitledFragmentAdapter extends FragmentListPagerAdapter {
    private final List<OFRKeyNameValueModel> titles;

    public TitledFragmentAdapter(FragmentManager fm, List fragments, List<OFRKeyNameValueModel> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty titles give null for every page; otherwise the titles list needs an entry
        // at each page index.
        return (titles != null && titles.size() > 0) ? titles.get(position).value : null;
    }
}
