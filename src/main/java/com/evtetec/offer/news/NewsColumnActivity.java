/*
 * Shows one news column as a set of category pages in a ViewPager, with tabs taken from the
 * category names. onCreate takes the NewsColumnsModel from saved state or from the launching
 * intent under the same key, logs a column-view event and creates the presenter. If the model
 * already has categories, the pages are built at once; otherwise the presenter is asked to load
 * them, and onColumnsLoaded builds the pages from presenter.getColumns(). onSaveInstanceState
 * stores the presenter's model, so a recreated screen that already had categories skips the
 * reload.
 */
package com.evtetec.offer.news;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evtetec.model.news.NewsColumnsModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import analytics.Analytics;
import analytics2.AnalyticsHelper;
import event.EventPresets;
import app.ui.deferred.QueuedFragment;
import news.NewsColumnsPresenter;
import news.NewsColumnsView;
import pager.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsColumnActivity extends OFRBaseActivity implements NewsColumnsView {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewsColumnsPresenter presenter;

    @Override
    public void onColumnsLoaded() {
        // The title is set before the empty check, so a column with no categories still shows its
        // name but gets no pages.
        final NewsColumnsModel columnsModel = presenter.getColumns();
        getToolbarHelper().setTitle(columnsModel.name);
        if (columnsModel.categorise == null || columnsModel.categorise.size() <= 0) {
            return;
        }
        ArrayList<QueuedFragment> fragments = new ArrayList<>();
        // Each category becomes one list fragment: its key drives loading, its value becomes the
        // header tip, and only the first page (i == 0) starts out marked pending-visible.
        for (int i = 0, s = columnsModel.categorise.size(); i < s; i++) {
            String pkey = columnsModel.categorise.get(i).key;
            String headerTip = columnsModel.categorise.get(i).value;
            fragments.add(NewsColumnListFragment.newInstance(pkey, headerTip, i == 0, columnsModel.categorise.get(i).name));
        }

        final FragmentListPagerAdapter<QueuedFragment> adapter = new CategoryPagerAdapter(getSupportFragmentManager(), fragments, columnsModel.categorise);
        viewPager.setAdapter(adapter);
        // Keeping every page offscreen-alive means swiping back never recreates a fragment or
        // repeats its first load.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Clears the analytics listener from any earlier call so that listeners do not stack if
        // pages are rebuilt; setupWithViewPager then attaches the tab link again.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setupWithViewPager(viewPager);
        // One category hides the tabs, two to four fit as fixed tabs, and five or more scroll; for
        // example, 6 categories give visible scrollable tabs.
        tabLayout.setVisibility(columnsModel.categorise.size() < 2 ? View.GONE : View.VISIBLE);
        tabLayout.setTabMode(columnsModel.categorise.size() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The size check guards the index, and a null category is logged with an empty
                // key.
                if (columnsModel != null && columnsModel.categorise.size() > position) {
                    final NewsColumnsModel.Categorise categorise = columnsModel.categorise.get(position);

                    final String categoryKey = categorise != null ? categorise.key : "";

                    Analytics.trackWithExtras(getApplication(), getPageName(), "click_category", new HashMap<String, String>() {
                        {
                            put("key", categoryKey);
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_column);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        setupToolbar(toolbar);
        getToolbarHelper().setDisplayHomeAsUpEnabled(true);
        getToolbarHelper().setDisplayShowHomeEnabled(true);
        getToolbarHelper().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.news_column_tab);
        viewPager = (ViewPager) findViewById(R.id.news_column_viewpager);
        NewsColumnsModel model = savedInstanceState != null ? (NewsColumnsModel) savedInstanceState.getParcelable("com.evtetec.offernews_columns_model") : getIntent().getParcelableExtra("com.evtetec.offernews_columns_model");
        // Without a model the screen stays empty and presenter stays null, which
        // onSaveInstanceState tolerates.
        if (model == null) return;
        //埋点
        Context context = getActivity2().getApplicationContext();
        AnalyticsHelper.logEventData(context, EventPresets.columnView(model.name, model.news_column_id));

        presenter = new NewsColumnsPresenter(this, model);
        if (model.categorise != null && model.categorise.size() > 0) {//如果有categories加载子栏目
            onColumnsLoaded();
        } else {
            presenter.loadColumns(model.news_column_id, getLoadingIndicator());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (presenter != null)
            outState.putParcelable("com.evtetec.offernews_columns_model", presenter.getColumns());
        super.onSaveInstanceState(outState);
    }

    /**
     * Supplies tab titles from the category list, which must be in the same order as the fragment
     * list because titles are looked up by page position.
     */
    static class CategoryPagerAdapter extends FragmentListPagerAdapter<QueuedFragment> {

        private final ArrayList<NewsColumnsModel.Categorise> categories;

        public CategoryPagerAdapter(FragmentManager fm, List<QueuedFragment> fragments, ArrayList<NewsColumnsModel.Categorise> categories) {
            super(fm, fragments);
            this.categories = categories;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null or empty category list gives no title instead of indexing into it.
            if (categories != null && categories.size() > 0) {
                return categories.get(position).name;
            }
            return null;
        }

    }

}
