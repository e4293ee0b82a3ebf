/*
 * Drives the favourites activity against the per-test backend and checks four things: the tab
 * labels, that each tab's list fills to exactly one kept entry, that a tap starts the matching
 * detail screen with that entry's id, and that a long press followed by the dialog's delete button
 * sends a DELETE and leaves the list empty. setUp signs a user in before any activity starts. Each
 * test finds its list through the fragment that owns it and polls, because a page's view can be
 * absent when first asked for.
 */
package com.evtetec.offer.myfavorite;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.myfavorite.news.NewsFavFragment;
import com.evtetec.offer.myfavorite.school.SchoolFavFragment;
import com.evtetec.offer.news.NewsDetailActivity;
import com.evtetec.offer.news.NewsTesting;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * "My favourites" as the Me tab opens it: the kept articles and schools list, a tap opens
 * one, and a long press deletes it after the confirmation, after which the list reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteTest {

    /**
     * Each test gets a fresh backend, and setUp hands its store to the sign-in so the screen's
     * requests are answered from it.
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This must run before a test starts the activity, so the screen sees a signed-in user
        // from its first request.
        NewsTesting.signedInInUk(app, backend.store());
    }

    /**
     * Returns the list from the first fragment of the given class that already has a view, or null
     * otherwise. Callers poll it through Ui.waitUntil, so null here means the page is not built
     * yet rather than a failure.
     */
    private static HFRecyclerView list(MyFavoriteActivity activity, Class<? extends Fragment> page, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The view check skips fragments that are attached but have no view yet, for which
            // findViewById would be called on null.
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /**
     * Clicks the delete button in the most recently shown dialog. It fails with an assertion if no
     * dialog was shown or if no text view in it reads the label exactly.
     */
    private static void confirmDelete() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // the button, not the title "删除收藏"
        for (View v : NewsTesting.all(dialog.getWindow().getDecorView())) {
            if (v instanceof TextView && "删除".equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no delete button");
    }

    @Test
    public void keptArticlesListATapOpensOneAndALongPressDeletesIt() {
        MyFavoriteActivity activity = NewsTesting.start(MyFavoriteActivity.class, new Intent(app, MyFavoriteActivity.class));
        TabLayout tabs = activity.findViewById(R.id.my_favorite_container);
        assertEquals("资讯", tabs.getTabAt(0).getText().toString());
        assertEquals("学校", tabs.getTabAt(1).getText().toString());
        // The lookup is repeated inside the condition because the fragment's view may appear
        // between two polls. The wait ends only at exactly one row, so extra or missing entries
        // keep it waiting until it times out.
        Ui.waitUntil("the kept articles", () -> list(activity, NewsFavFragment.class, R.id.my_fav_news_xrv) != null
                && list(activity, NewsFavFragment.class, R.id.my_fav_news_xrv).getAdapter().getItemCount() == 1);
        HFRecyclerView articles = list(activity, NewsFavFragment.class, R.id.my_fav_news_xrv);
        // rows() lays the list out first, so the child at index 0 is the bound first row.
        View row = NewsTesting.rows(articles).get(0);
        assertNotNull(Ui.findText(row, "英国G5院校申请要求一览"));

        row.performClick();
        // Started.next gives the next started intent for that activity class, or null if the tap
        // started none.
        Intent detail = Started.next(app, NewsDetailActivity.class);
        assertNotNull(detail);
        // The detail intent carries the row's model as a parcelable, so its id must match the row
        // that was tapped.
        assertEquals("n102", ((NewsRecommendModel) detail.getParcelableExtra("news_detail_model")).news_id);

        row.performLongClick();
        confirmDelete();
        // The test waits for the empty-state text instead of the row count, so it passes only once
        // the page shows its empty view.
        Ui.waitUntil("the empty list", () -> Ui.findText(activity, "还没有收藏的文章") != null);
        assertTrue(backend.requested("DELETE", "/mobile/user/users/me/favorite/news"));
        // articles still refers to the same list view, so its adapter now reflects the reloaded
        // data.
        assertEquals(0, articles.getAdapter().getItemCount());
    }

    @Test
    public void keptSchoolsListATapOpensTheSchoolAndALongPressDeletesIt() {
        MyFavoriteActivity activity = NewsTesting.start(MyFavoriteActivity.class, new Intent(app, MyFavoriteActivity.class));
        TabLayout tabs = activity.findViewById(R.id.my_favorite_container);
        // The school list is only looked up after the second tab is selected, and the wait below
        // covers its page being built.
        tabs.getTabAt(1).select();
        Ui.waitUntil("the kept schools", () -> list(activity, SchoolFavFragment.class, R.id.my_fav_school_xrv) != null
                && list(activity, SchoolFavFragment.class, R.id.my_fav_school_xrv).getAdapter().getItemCount() == 1);
        HFRecyclerView schools = list(activity, SchoolFavFragment.class, R.id.my_fav_school_xrv);
        View row = NewsTesting.rows(schools).get(0);
        assertNotNull(Ui.findText(row, "牛津大学"));
        // A school row shows both the Chinese and the English name, and both are checked.
        assertNotNull(Ui.findText(row, "University of Oxford"));

        row.performClick();
        Intent school = Started.next(app, SchoolInfoActivity.class);
        assertNotNull(school);
        // The default of 0 makes a missing extra fail this equality instead of throwing.
        assertEquals(10001, school.getIntExtra("com.evtetec.offerschool_info_id", 0));

        row.performLongClick();
        confirmDelete();
        // Unlike the article test, this wait is on the adapter count alone.
        Ui.waitUntil("the empty list", () -> schools.getAdapter().getItemCount() == 0);
        assertTrue(backend.requested("DELETE", "/mobile/user/users/me/favorite/schools"));
    }
}
