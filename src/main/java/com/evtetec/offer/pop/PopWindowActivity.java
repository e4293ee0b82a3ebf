/*
 * Shows a pager of popup cards, one PopWindowFragment for each PopWindow in the "pop_windows"
 * extra, with a dot indicator and a close button that finishes the activity. init() runs from
 * onCreate after the views are found, and again from onNewIntent with the new intent, each time
 * building a fresh adapter. An empty or missing list finishes the activity straight away.
 */
package com.evtetec.offer.pop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtetec.model.pop.PopWindow;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.view.IndicatorDotView;

import java.util.ArrayList;
import java.util.List;

public class PopWindowActivity extends OFRBaseActivity {
    private ArrayList<PopWindow> popWindows;
    private IndicatorDotView indicator;
    private ViewPager pager;

    private void init() {
        popWindows = getIntent().getParcelableArrayListExtra("pop_windows");
        if (popWindows == null || popWindows.size() <= 0) {
            finish();
            return;
        }
        List<PopWindowFragment> list = new ArrayList<>();
        for (int i = 0, size = popWindows.size(); i < size; i++) {
            // Only the first card is created with pendingVisible true, since it is the page shown
            // first.
            list.add(PopWindowFragment.newInstance(i == 0, popWindows.get(i)));
        }

        indicator.resetDots(list.size(), 0);
        // A single card hides the indicator, so onPageSelected moves the dots only when there are
        // two or more cards.
        indicator.setVisibility(list.size() <= 1 ? View.GONE : View.VISIBLE);
        pager.setAdapter(new WindowPagerAdapter(getSupportFragmentManager(), list));
        // Setting the limit to the page count keeps every card's fragment around while the user
        // swipes between them.
        pager.setOffscreenPageLimit(list.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (indicator.getVisibility() == View.VISIBLE) {
                    indicator.setSelectPosition(position);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_window);
        findViewById(R.id.pop_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        indicator = (IndicatorDotView) findViewById(R.id.pop_window_pager_indicator);
        pager = (ViewPager) findViewById(R.id.pop_window_pager);
        // init must come after the findViewById calls because it uses indicator and pager.
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        init();
    }

    private static class WindowPagerAdapter extends FragmentStatePagerAdapter{
        /**
         * The adapter hands out these prebuilt instances by position rather than creating
         * fragments in getItem.
         */
        private List<PopWindowFragment> fragments;

        public WindowPagerAdapter(FragmentManager fm,List<PopWindowFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
