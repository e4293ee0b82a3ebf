/*
 * Tests the discovery tab of the home screen for a signed-in UK user prepared by NewsTesting.
 * openDiscoveryTab builds HomeActivity with the tab extra and polls for the DiscoveryFragment once
 * it has a view. feed and shows then read the HFRecyclerView of cells through NewsTesting.rows.
 * Each test checks what the backend was asked for, the texts in the rows and the intent a tap
 * queues, read back through Started.
 */
package com.evtetec.offer.home.discovery;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.news.NewsColumnActivity;
import com.evtetec.offer.news.NewsDetailActivity;
import com.evtetec.offer.news.NewsTesting;
import com.evtetec.offer.search.SearchActivity;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import search.history.SchoolHistoryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The discovery tab of the home screen, as the "news" link opens it: modules and the
 * country's news cells, 30 more on scrolling to the end, and taps that open an article, a column
 * and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFeedTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts signed in with the UK as wish country, which drives the country label,
        // the search hint and the articles the feed shows.
        NewsTesting.signedInInUk(app, backend.store());
    }

    private DiscoveryFragment openDiscoveryTab() {
        Intent intent = new Intent(app, HomeActivity.class);
        // The tab is chosen by its shown title through the extra, without going through a link.
        intent.putExtra("pager_item", "发现");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        DiscoveryFragment[] found = new DiscoveryFragment[1];
        Ui.waitUntil("the discovery tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Only a fragment whose view exists is taken; if several match, the last one seen
                // wins.
                if (f instanceof DiscoveryFragment && f.getView() != null) {
                    found[0] = (DiscoveryFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static HFRecyclerView feed(DiscoveryFragment fragment) {
        return fragment.getView().findViewById(R.id.news_newslist);
    }

    /**
     * True if any laid-out row contains the text; NewsTesting.rows decides how much of the list
     * gets laid out.
     */
    private static boolean shows(RecyclerView list, String text) {
        for (View row : NewsTesting.rows(list)) {
            if (Ui.findText(row, text) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedShowsTheModulesAndTheCountrysNewsAndATapOpensTheArticle() {
        DiscoveryFragment fragment = openDiscoveryTab();
        HFRecyclerView list = feed(fragment);
        Ui.waitUntil("the feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 6);

        // The feed is built from two requests, and both are checked here.
        assertTrue(backend.requested("GET", "/mobile/news/found"));
        assertTrue(backend.requested("GET", "/mobile/cell/headlines"));
        assertEquals("英国", ((TextView) fragment.getView().findViewById(R.id.discovery_changecountry)).getText().toString());
        Ui.waitUntil("the search hint", () -> "搜索英国留学攻略".equals(
                ((TextView) fragment.getView().findViewById(R.id.discovery_tab_search_hint)).getText().toString()));
        assertTrue(shows(list, "留学攻略"));
        assertTrue(shows(list, "留学视频"));
        // the headlines come from their own request, so their row may be bound later
        Ui.waitUntil("the headlines row", () -> shows(list, "留学头条"));
        assertTrue(shows(list, "英国硕士申请时间线：从选校到拿到录取"));
        // US articles are not in the UK feed
        assertTrue(!shows(list, "美国研究生申请文书写作要点"));

        // Clicks every row that shows the title and keeps the last matching text view, so a
        // missing article fails at the assert below.
        TextView article = null;
        for (View row : NewsTesting.rows(list)) {
            TextView t = Ui.findText(row, "英国G5院校申请要求一览");
            if (t != null) {
                article = t;
                row.performClick();
            }
        }
        assertNotNull(article);
        Intent detail = Started.next(app, NewsDetailActivity.class);
        assertNotNull(detail);
        // The article reaches the detail screen as a parcelable model, and its id is matched
        // against the seeded article.
        NewsRecommendModel model = detail.getParcelableExtra("news_detail_model");
        assertEquals("n102", model.news_id);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextThirtyAndAShortPageEndsPaging() {
        // Adds 40 UK articles before the tab opens, so the feed has more than one page.
        NewsTesting.addUkArticles(backend.store(), 40, "uk_more");
        DiscoveryFragment fragment = openDiscoveryTab();
        HFRecyclerView list = feed(fragment);
        // Waits for both the headlines request and at least 30 items before taking the first
        // page's count.
        Ui.waitUntil("the first page", () -> list.getAdapter() != null && backend.requested("GET", "/mobile/cell/headlines")
                && list.getAdapter().getItemCount() >= 30);
        // Let every answer of the first load land, so the list is no longer loading when it scrolls.
        backend.awaitCalls();
        // The second page is checked against this count rather than a fixed total, so rows other
        // than articles do not affect it.
        int firstPage = list.getAdapter().getItemCount();

        NewsTesting.scrollToEnd(list);

        // 6 seeded and 40 added UK articles: 30 on page 1, 16 on page 2
        Ui.waitUntil("the second page", () -> list.getAdapter().getItemCount() == firstPage + 16);
        // The second load is recognised by a recorded headlines request that carries page=2.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/cell/headlines") && r.contains("page=2")));
    }

    @Test
    public void aColumnOpensItsPageAndTheSearchBoxOpensTheNewsSearch() {
        DiscoveryFragment fragment = openDiscoveryTab();
        HFRecyclerView list = feed(fragment);
        Ui.waitUntil("the feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 6);

        // The column strip is a nested list inside one feed row, found by its view id; the last
        // match is kept.
        RecyclerView columns = null;
        for (View row : NewsTesting.rows(list)) {
            View v = row.findViewById(R.id.news_column_ListView);
            if (v != null) {
                columns = (RecyclerView) v;
            }
        }
        assertNotNull(columns);
        // Tapping the first column queues the column screen.
        NewsTesting.rows(columns).get(0).performClick();
        Intent column = Started.next(app, NewsColumnActivity.class);
        assertNotNull(column);

        fragment.getView().findViewById(R.id.discovery_tab_search).performClick();
        Intent search = Started.next(app, SearchActivity.class);
        assertNotNull(search);
        // The search screen receives a history item with id 44, the UK wish-country id used in
        // these tests, and the news category.
        SchoolHistoryItem item = search.getParcelableExtra("param_search");
        assertEquals(44, item.historyId);
        assertEquals(SchoolHistoryItem.HistoryCategory.NEWS, item.category);
    }
}
