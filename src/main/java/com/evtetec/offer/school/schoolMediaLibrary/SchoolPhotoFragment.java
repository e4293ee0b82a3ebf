/*
 * Shows a school's photos as tabs, one per category, each tab holding a SchoolPhotoGridFragment.
 * onViewCreated creates a SchoolPhotoPresenter, with this fragment as its SchoolPhotoView, and
 * asks it to load the categories for the school id. showTabs, part of that view interface, reads
 * the loaded categories and builds the pager and tab strip. Selecting a tab records an analytics
 * event with that category's value.
 */
package com.evtetec.offer.school.schoolMediaLibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import app.school.media.TitledFragmentAdapter;

import schoolmedia.SchoolMediaHost;
import schoolmedia.SchoolPhotoPresenter;
import schoolmedia.SchoolPhotoView;

public class SchoolPhotoFragment extends OFRBaseFragment implements SchoolPhotoView {

    /**
     * The id travels in the arguments bundle so it survives the system recreating the fragment.
     */
    public static SchoolPhotoFragment newInstance(int schoolId) {
        SchoolPhotoFragment fragment = new SchoolPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("school_id", schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showTabs() {
        final List<OFRKeyNameValueModel> categories = presenter.getCategories();
        // A null or empty category list leaves the pager without an adapter, so no tabs appear.
        if (categories != null && categories.size() > 0) {
            gridFragments = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                // Each grid fragment is keyed by the category's key, while the analytics below
                // report the category's value.
                gridFragments.add(SchoolPhotoGridFragment.newInstance(schoolId, categories.get(i).key));
            }
            TitledFragmentAdapter adapter = new TitledFragmentAdapter(getChildFragmentManager(), gridFragments, categories);
            viewPager.setAdapter(adapter);
            // The page limit equals the number of tabs, so every grid fragment stays alive once
            // created instead of being rebuilt when swiped away.
            viewPager.setOffscreenPageLimit(gridFragments.size());
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    Analytics.trackWithExtras(getContext(), getPageName(), "schoolV2_allpic_category", new HashMap<String, String>() {
                        {
                            put("category", categories.get(position).value);
                            put("app_school_id", String.valueOf(schoolId));
                        }
                    });
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when the context implements SchoolMediaHost; otherwise listener
        // stays null.
        if (context instanceof SchoolMediaHost) {
            listener = (SchoolMediaHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_photo, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("school_id", schoolId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.school_photo_viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.school_photo_tl);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and presenter stays null.
        if (bundle == null) {
            return;
        }

        presenter = new SchoolPhotoPresenter(this);

        // Saved state wins over the arguments. A missing id becomes -1, and any id of zero or
        // below stops before a load is requested.
        schoolId = savedInstanceState != null ? savedInstanceState.getInt("school_id") : bundle.getInt("school_id", -1);
        if (schoolId <= 0) {
            return;
        }
        presenter.loadCategories(schoolId, getLoadingIndicator());
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<SchoolPhotoGridFragment> gridFragments;
    private SchoolMediaHost listener;
    private int schoolId;
    private SchoolPhotoPresenter presenter;

}
