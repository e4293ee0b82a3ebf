/*
 * Shows two tabs, unapplied and applied offers, in a pager. The starting tab comes from the
 * apply_situation_type extra, which defaults to 0. Each fragment is told whether it is the tab
 * opened first. A later intent to the same instance switches tabs through onNewIntent, and
 * isOldAuthor exposes a flag read from the launching intent. Destroying the screen sends the local
 * com.evtetec.offer.home.free_apply broadcast.
 */
package com.evtetec.offer.applysituation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;

import com.evtetec.appcompat.util.ScreenUtils;
import com.evtetec.appcompat.view.pager.adapter.FragmentPagerListAdapter;
import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.applysituation.applied.AppliedOfferFragment;
import com.evtetec.offer.applysituation.unapplied.UnappliedOfferFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请情况
 */
public class ApplySituationActivity extends BaseActivity implements ApplySituationCallback {

    private ViewPager viewPager;

    /**
     * Read once in onCreate; onNewIntent does not update it.
     */
    private boolean oldAuthor;

    /**
     * viewPager切换
     */
    private void selectPage(int position) {
        // Ignores negative positions and positions past the adapter's count. With two pages,
        // position 1 is selected and position 2 is ignored. The switch is made without a scroll
        // animation.
        if (viewPager != null && position >= 0) {
            if (viewPager.getAdapter() != null
                    && viewPager.getAdapter().getCount() >= position + 1) {
                viewPager.setCurrentItem(position, false);
            }
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.activity_apply_situation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_situation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().c(true);
        getSupportActionBar().a(true);
        getSupportActionBar().b(true);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only values 0 and 1 mark a fragment as the initial tab. Any other value marks neither.
        int position = getIntent().getIntExtra("apply_situation_type", 0);
        oldAuthor = getIntent().getBooleanExtra("isOldAuthor", false);
        viewPager = (ViewPager) findViewById(R.id.apply_situation_viewpager);
        List<Fragment> list = new ArrayList<>();
        list.add(UnappliedOfferFragment.newInstance(position == 0));
        list.add(AppliedOfferFragment.newInstance(position == 1));

        FragmentPagerListAdapter adapter = new FragmentPagerListAdapter<>(getSupportFragmentManager(), list);

        viewPager.setOffscreenPageLimit(list.size());
        // Converts 10 dp to pixels. At density 2.0 the margin is 20 px.
        int margin = (int) (10 * ScreenUtils.getDisplayMetrics(getApplication()).density);
        viewPager.setPageMargin(margin);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.apply_situation_tl);
        // Tabs are created from the adapter, so this must follow setAdapter. The loop below then
        // replaces each tab's text with string resources, indexed by the list order.
        tabLayout.setupWithViewPager(viewPager);

        int count = tabLayout.getTabCount();

        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            switch (i) {
                case 0:
                    tab.setText(getString(R.string.unapply_offer));
                    break;
                case 1:
                    tab.setText(getString(R.string.applied_offer));
                    break;
            }
        }

        // Runs after the adapter is attached, because selectPage checks the adapter's count.
        selectPage(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.evtetec.offer.home.free_apply"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The default of -1 makes selectPage ignore an intent without the extra, which keeps the
        // current tab. setIntent makes getIntent return this newest intent.
        selectPage(intent.getIntExtra("apply_situation_type", -1));
    }

    @Override
    public boolean isOldAuthor() {
        return oldAuthor;
    }
}
