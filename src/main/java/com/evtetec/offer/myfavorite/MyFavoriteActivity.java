/*
 * Hosts the user's favorites as two swipeable tabs: news first, schools second. The order of the
 * fragments list fixes each tab's index, and both the title loop and the analytics switch depend
 * on that index. Only the news fragment is created with the pending-visible flag set, matching its
 * place as the first page. Selecting a tab both pages the ViewPager and records an analytics
 * event.
 */
package com.evtetec.offer.myfavorite;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.myfavorite.news.NewsFavFragment;
import com.evtetec.offer.myfavorite.school.SchoolFavFragment;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import display.DisplayUtils;
import pager.FragmentListPagerAdapter;

public class MyFavoriteActivity extends OFRBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewPager mFavoritePager = (ViewPager) findViewById(R.id.my_favorite_view_container);
        // Insertion order sets the pager positions: index 0 is news and index 1 is schools.
        List fragments = new ArrayList<>();
        fragments.add(NewsFavFragment.newInstance(true));
        fragments.add(SchoolFavFragment.newInstance(false));
        FragmentListPagerAdapter eduPagerAdapter = new FragmentListPagerAdapter<>(getSupportFragmentManager(), fragments);
        // The limit equals the page count, 2, so both fragments stay alive when the user switches
        // tabs.
        mFavoritePager.setOffscreenPageLimit(fragments.size());
        // Converts 10 dp to pixels; at density 3.0 this gives a 30 px gap between pages.
        mFavoritePager.setPageMargin((int) (DisplayUtils.getDisplayMetrics(getApplication()).density * 10));
        mFavoritePager.setAdapter(eduPagerAdapter);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.my_favorite_container);
        // setupWithViewPager creates one tab per adapter page, and the loop below then replaces
        // their titles.
        mTabLayout.setupWithViewPager(mFavoritePager);
        for (int i = 0, count = mTabLayout.getTabCount(); i < count; ++i) {
            TabLayout.Tab mTab = mTabLayout.getTabAt(i);
            switch (i) {
                case 0:
                    mTab.setText(getString(R.string.news));
                    break;
                case 1:
                    mTab.setText(getString(R.string.school_favorite));
                    break;
                // Tabs past index 1 keep their default titles; with two fragments there are none.
                default:
                    break;
            }
        }

        // Replaces the listener installed by setupWithViewPager; extending
        // ViewPagerOnTabSelectedListener keeps the paging behaviour.
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mFavoritePager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The super call moves the pager to the chosen tab; without it, tapping a tab
                // would only log the event.
                super.onTabSelected(tab);
                switch (tab.getPosition()) {
                    case 0:
                        Analytics.track(getApplication(), getPageName(), "click_news");
                        break;
                    case 1:
                        Analytics.track(getApplication(), getPageName(), "click_school");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
