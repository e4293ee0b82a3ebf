/*
 * Opens the search screen scoped to one school's subjects and checks the results fragment against
 * the fake backend. A SubjectHistoryItem for school 10004 and template 3 sets that scope, and the
 * query is submitted through the toolbar box. results() looks up the subject fragment among the
 * activity's top-level fragments and returns null until the fragment's view exists. The tests then
 * read rows of the HFRecyclerView and the backend's request log.
 */
package com.evtetec.offer.search;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.hfrecyclerview.LoadMoreFooter;
import com.evtetec.offer.R;
import com.evtetec.offer.news.NewsTesting;
import com.evtetec.offer.search.schoolsubject.SchoolSubjectDataFragment;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import search.history.SubjectHistoryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The subject search of one school (template 3 of UCL): a keyword lists the subjects
 * that hold it; a keyword without any shows the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectSearchTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NewsTesting.signedInInUk(app, backend.store());
    }

    private SearchActivity openSubjectSearch() {
        Intent intent = new Intent(app, SearchActivity.class);
        // The school id and template that every subject request must carry.
        intent.putExtra("param_search", new SubjectHistoryItem(10004, 3));
        return NewsTesting.start(SearchActivity.class, intent);
    }

    /**
     * Looks only at the top-level fragments, unlike SearchTest's tree walk, and skips any fragment
     * whose view is not yet created.
     */
    private static SchoolSubjectDataFragment results(SearchActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SchoolSubjectDataFragment && f.getView() != null) {
                return (SchoolSubjectDataFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aKeywordListsTheSchoolsMatchingSubjects() {
        SearchActivity activity = openSubjectSearch();
        SearchView box = activity.findViewById(R.id.toolbar_search_view);
        // The hint shows this is the subject search, not the general one.
        assertEquals("请输入专业名称", box.getQueryHint().toString());

        box.setQuery("硕士", true);

        // Waits for at least three items before the rows are read.
        Ui.waitUntil("the subjects", () -> results(activity) != null && ((HFRecyclerView) results(activity).getView()
                .findViewById(R.id.search_data_list)).getAdapter().getItemCount() >= 3);
        HFRecyclerView list = results(activity).getView().findViewById(R.id.search_data_list);
        boolean found = false;
        for (View row : NewsTesting.rows(list)) {
            // One row must show both the Chinese and the English name of the same subject; the |=
            // keeps found true once any row matches.
            found |= Ui.findText(row, "数据科学硕士") != null && Ui.findText(row, "MSc Data Science") != null;
            // every listed subject holds the keyword (the list's end footer is no subject)
            if (!(row instanceof LoadMoreFooter)) {
                assertNotNull(Ui.findText(row, "硕士"));
            }
        }
        assertTrue(found);
        // A bachelor subject without the keyword is not listed.
        assertTrue(Ui.findText(list, "建筑学本科") == null);
        // Some request must be a GET whose path and query begin with school 10004 and template 3,
        // so the search stayed within that template.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/schoolv2/school/10004/subjects?template_id=3")));
    }

    @Test
    public void aKeywordWithoutSubjectsShowsTheEmptyPage() {
        SearchActivity activity = openSubjectSearch();
        SearchView box = activity.findViewById(R.id.toolbar_search_view);

        box.setQuery("天文学", true);

        // The empty text is looked up inside the subject fragment, so that fragment stays in place
        // and shows it.
        Ui.waitUntil("the empty page", () -> results(activity) != null
                && Ui.findText(results(activity).getView(), "没有找到相关专业") != null);
        assertNotNull(results(activity));
    }
}
