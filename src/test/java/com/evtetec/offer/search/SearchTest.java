/*
 * Drives the search screen opened for news and checks what the history page, the grouped results
 * and their taps show and launch. Each test signs in through NewsTesting, starts SearchActivity
 * with a history item, and types into the toolbar's SearchView. Submitting brings in result
 * fragments, which the helpers find by walking the fragment tree. Results are nested: a row of the
 * outer list may hold an inner RecyclerView whose rows are the tappable items. So the tap tests
 * walk both levels and then read the launched intent through Started.
 */
package com.evtetec.offer.search;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.news.NewsDetailActivity;
import com.evtetec.offer.news.NewsTesting;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.search.result.SearchResultAllFragment;
import com.evtetec.offer.search.result.SearchResultEmptyFragment;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import search.history.SchoolHistoryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The search of the discovery tab (news of the wish country): the history page with the
 * hot searches, the results of a keyword in all groups, taps that open an article or a school;
 * and the rules: an empty result shows the empty page, the history keeps the latest query first.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Shared sign-in from NewsTesting, backed by this test's own store.
        NewsTesting.signedInInUk(app, backend.store());
    }

    private SearchActivity openNewsSearch() {
        Intent intent = new Intent(app, SearchActivity.class);
        // The search opens with this history item: id 44 with the NEWS category, passed as it
        // stands.
        intent.putExtra("param_search", new SchoolHistoryItem(44, SchoolHistoryItem.HistoryCategory.NEWS));
        return NewsTesting.start(SearchActivity.class, intent);
    }

    private static SearchView box(SearchActivity activity) {
        return activity.findViewById(R.id.toolbar_search_view);
    }

    /**
     * Walks the whole fragment tree breadth first. The list starts with the activity's top-level
     * fragments, and each visited fragment's children are appended, so the index loop reaches them
     * too. Only a fragment of the asked class with a created view counts, which skips fragments
     * not yet or no longer shown. Returns null when none is found.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (cls.isInstance(f) && f.getView() != null) {
                return cls.cast(f);
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /**
     * Collects the text of every visible TextView inside the list's rows, in row order. An
     * assertion can then ask whether a text is shown without knowing which row or view holds it;
     * hidden views are left out.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : NewsTesting.rows(list)) {
            for (View v : NewsTesting.all(row)) {
                if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE) {
                    texts.add(((android.widget.TextView) v).getText().toString());
                }
            }
        }
        return texts;
    }

    /**
     * Null while the history list is not in the layout, hence the null checks in the waits.
     */
    private static RecyclerView history(SearchActivity activity) {
        return activity.findViewById(R.id.search_history_list);
    }

    @Test
    public void aKeywordShowsItsSchoolsArticlesAndVideosAndATapOpensThem() {
        SearchActivity activity = openNewsSearch();
        // The hot searches are already shown before anything is typed.
        Ui.waitUntil("the hot searches", () -> history(activity) != null && texts(history(activity)).contains("热门搜索"));
        assertTrue(texts(history(activity)).contains("牛津大学"));

        // Passing true submits the query, as the keyboard's search key would.
        box(activity).setQuery("伦敦", true);

        // One-slot array, so the lambda can hand out the fragment it found.
        SearchResultAllFragment[] all = new SearchResultAllFragment[1];
        Ui.waitUntil("the results", () -> {
            all[0] = find(activity, SearchResultAllFragment.class);
            if (all[0] == null) return false;
            RecyclerView list = all[0].getView().findViewById(R.id.search_data_list);
            // Waits for exactly three outer rows before reading any text, so a list that is only
            // partly filled does not fail the checks.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        RecyclerView results = all[0].getView().findViewById(R.id.search_data_list);
        List<String> shown = texts(results);
        assertTrue(shown.contains("伦敦政治经济学院"));
        assertTrue(shown.contains("伦敦大学学院"));
        assertTrue(shown.contains("伦敦租房指南：学生公寓还是私人房源"));
        assertTrue(shown.contains("伦敦留学生的一天"));
        // A school that does not match the keyword is left out of the results.
        assertTrue(!shown.contains("牛津大学"));

        // The article sits in a row of an inner list, so the loop goes down into every inner
        // RecyclerView and clicks the row holding the title.
        for (View row : NewsTesting.rows(results)) {
            for (View v : NewsTesting.all(row)) {
                if (v instanceof RecyclerView) {
                    for (View item : NewsTesting.rows((RecyclerView) v)) {
                        if (Ui.findText(item, "伦敦租房指南：学生公寓还是私人房源") != null) {
                            item.performClick();
                        }
                    }
                }
            }
        }
        Intent detail = Started.next(app, NewsDetailActivity.class);
        assertNotNull(detail);
        // The launched intent carries the article's model; n105 is the id the store seeds for that
        // article.
        assertEquals("n105", ((NewsRecommendModel) detail.getParcelableExtra("news_detail_model")).news_id);
    }

    @Test
    public void aHotSearchTagSearchesForItAndASchoolOpensItsPage() {
        SearchActivity activity = openNewsSearch();
        Ui.waitUntil("the hot searches", () -> history(activity) != null && texts(history(activity)).contains("剑桥大学"));

        // Clicking a hot tag runs its search as if it had been typed.
        for (View row : NewsTesting.rows(history(activity))) {
            View tag = Ui.findText(row, "剑桥大学");
            if (tag != null) {
                tag.performClick();
            }
        }
        SearchResultAllFragment[] all = new SearchResultAllFragment[1];
        // The fragment is assigned inside the condition so it is kept for use after the wait; here
        // one row is enough.
        Ui.waitUntil("the results", () -> (all[0] = find(activity, SearchResultAllFragment.class)) != null
                && ((RecyclerView) all[0].getView().findViewById(R.id.search_data_list)).getAdapter().getItemCount() >= 1);
        RecyclerView results = all[0].getView().findViewById(R.id.search_data_list);
        for (View row : NewsTesting.rows(results)) {
            for (View v : NewsTesting.all(row)) {
                if (v instanceof RecyclerView) {
                    for (View item : NewsTesting.rows((RecyclerView) v)) {
                        // The school item shows its English name, which selects the row to tap.
                        if (Ui.findText(item, "University of Cambridge") != null) {
                            item.performClick();
                        }
                    }
                }
            }
        }
        Intent school = Started.next(app, SchoolInfoActivity.class);
        assertNotNull(school);
        // The school page opens with the school's id under its intent key: 10002 for this school.
        assertEquals(10002, school.getIntExtra("com.evtetec.offerschool_info_id", 0));
    }

    @Test
    public void aKeywordWithoutResultsShowsTheEmptyPage() {
        SearchActivity activity = openNewsSearch();

        box(activity).setQuery("火星大学", true);

        // An empty result brings in the empty fragment, yet the all-results fragment stays. That
        // fragment switches its own empty view on and its list off, and both are checked.
        Ui.waitUntil("the empty page", () -> find(activity, SearchResultEmptyFragment.class) != null);
        SearchResultAllFragment all = find(activity, SearchResultAllFragment.class);
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.search_result_empty).getVisibility());
        assertEquals(View.GONE, all.getView().findViewById(R.id.search_data_list).getVisibility());
        assertNotNull(Ui.findText(all.getView(), "没有找到相关结果"));
    }

    @Test
    public void theHistoryKeepsTheLatestQueryFirst() {
        SearchActivity activity = openNewsSearch();

        box(activity).setQuery("牛津", true);
        Ui.waitUntil("the first results", () -> find(activity, SearchResultAllFragment.class) != null);
        // Ui.idle lets the second search finish and be recorded before the box is cleared.
        // Clearing without submitting brings the history page back.
        box(activity).setQuery("剑桥", true);
        Ui.idle();
        box(activity).setQuery("", false);

        Ui.waitUntil("the history", () -> history(activity) != null && texts(history(activity)).contains("牛津")
                && texts(history(activity)).contains("剑桥"));
        List<String> shown = texts(history(activity));
        // The latest query comes before the earlier one, and the header text leads because rows
        // are read from top to bottom.
        assertTrue(shown.indexOf("剑桥") < shown.indexOf("牛津"));
        assertEquals("搜索历史", shown.get(0));
    }
}
