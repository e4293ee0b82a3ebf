/*
 * Starts the column activity with a column model whose category list is empty, as the discovery
 * feed does. It then waits for the categories fetched from the backend to appear as tabs and for a
 * tab's page to fill its list. Pages are told apart by the "key" argument of their fragment,
 * because several category fragments can exist at once. The first test also checks the query that
 * carried the key, and that tapping an article row starts the detail activity with that article
 * and the column flag set.
 */
package com.evtetec.offer.news;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.news.NewsColumnsModel;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A news column as the discovery feed opens it (a column without categories): the
 * categories load as tabs, each tab lists its articles, and a tap opens the article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsColumnTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NewsTesting.signedInInUk(app, backend.store());
    }

    /** The list of the category page with this key. */
    private static HFRecyclerView listOf(NewsColumnActivity activity, String key) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matching on the key argument instead of on position keeps the lookup correct
            // whatever order the fragment manager holds the pages in. It returns null until the
            // page with that key has a view.
            if (f instanceof NewsColumnListFragment && f.getView() != null && key.equals(f.getArguments().getString("key"))) {
                return f.getView().findViewById(R.id.newslist_newslist);
            }
        }
        return null;
    }

    @Test
    public void categoriesBecomeTabsAndTheFirstListsItsArticles() {
        Intent intent = new Intent(app, NewsColumnActivity.class);
        // The toolbar title comes from the model's name, while the empty category list leaves the
        // tabs to be filled from the backend.
        intent.putExtra("com.evtetec.offernews_columns_model",
                new NewsColumnsModel("c1", "英国留学攻略", null, null, new ArrayList<NewsColumnsModel.Categorise>()));
        NewsColumnActivity activity = NewsTesting.start(NewsColumnActivity.class, intent);

        TabLayout tabs = activity.findViewById(R.id.news_column_tab);
        // The wait requires all four categories. Tabs 0 and 3 are then checked by label, so both
        // the order and the ends of the list are covered.
        Ui.waitUntil("the category tabs", () -> tabs.getTabCount() == 4);
        assertEquals("必读", tabs.getTabAt(0).getText().toString());
        assertEquals("考试", tabs.getTabAt(3).getText().toString());
        assertEquals("英国留学攻略", ((Toolbar) activity.findViewById(R.id.common_toolbar)).getTitle().toString());

        Ui.waitUntil("the must-read list", () -> {
            HFRecyclerView list = listOf(activity, "uk_must");
            // The adapter can still be null while the page is binding. That is checked before the
            // count, so the poll does not throw.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        HFRecyclerView list = listOf(activity, "uk_must");
        // A prefix match lets the request carry further query parameters after the key.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/cell/news?key=uk_must")));
        // the header tip of the category, then the two must-read articles
        boolean clicked = false;
        assertNotNull(Ui.findText(NewsTesting.rows(list).get(0), "新手必看的英国留学入门文章"));
        for (View row : NewsTesting.rows(list)) {
            if (!clicked && Ui.findText(row, "英国G5院校申请要求一览") != null) {
                row.performClick();
                clicked = true;
            }
        }
        assertTrue(clicked);
        Intent detail = Started.next(app, NewsDetailActivity.class);
        assertNotNull(detail);
        // A default of false means a detail intent without the flag fails this check.
        assertTrue(detail.getBooleanExtra("news_detail_is_bd", false));
        assertEquals("n102", ((NewsRecommendModel) detail.getParcelableExtra("news_detail_model")).news_id);
    }

    @Test
    public void anotherTabListsTheArticlesOfItsCategory() {
        Intent intent = new Intent(app, NewsColumnActivity.class);
        intent.putExtra("com.evtetec.offernews_columns_model",
                new NewsColumnsModel("c1", "英国留学攻略", null, null, new ArrayList<NewsColumnsModel.Categorise>()));
        NewsColumnActivity activity = NewsTesting.start(NewsColumnActivity.class, intent);
        TabLayout tabs = activity.findViewById(R.id.news_column_tab);
        Ui.waitUntil("the category tabs", () -> tabs.getTabCount() == 4);

        // Selecting the second tab is what brings up the page keyed uk_apply, which the wait then
        // polls for.
        tabs.getTabAt(1).select();
        Ui.waitUntil("the apply list", () -> {
            HFRecyclerView list = listOf(activity, "uk_apply");
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        HFRecyclerView list = listOf(activity, "uk_apply");
        boolean visa = false;
        for (View row : NewsTesting.rows(list)) {
            // Using |= keeps an earlier hit, so the check does not depend on which row holds the
            // visa article.
            visa |= Ui.findText(row, "英国学生签证办理流程与材料清单") != null;
        }
        assertTrue(visa);
    }
}
