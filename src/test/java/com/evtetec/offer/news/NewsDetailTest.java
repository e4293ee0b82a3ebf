/*
 * Opens an article through the app's task launcher with an in-app link, follows the resulting
 * intent into the detail activity, and waits until its web view has loaded a page. The tests then
 * check the loaded URL, the title and the article request. They check the star's POST and DELETE
 * against an already open favourites activity whose row count has to follow. They check that share
 * starts TaskActivity with a share task. openArticleLink is the shared entry point and asserts
 * that the link resolves to the detail activity before starting it.
 */
package com.evtetec.offer.news;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.myfavorite.MyFavoriteActivity;
import com.evtetec.offer.myfavorite.news.NewsFavFragment;
import com.evtetec.offer.task.TaskActivity;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import task.TaskLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An article opened from its link: the page loads under the title, the star adds it to
 * the favourites and removes it again (an open favourites list follows), and share opens the
 * share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NewsTesting.signedInInUk(app, backend.store());
    }

    private NewsDetailActivity openArticleLink(String link) {
        TaskLauncher.launchTask(app, new Task.Builder().setKeyType("VIEW").setUri(link).build(), "test");
        // followNextTask returns the intent the launched task produced. The checks on its
        // component guard against the link resolving to a different screen.
        Intent opened = ApplyTesting.followNextTask(app);
        assertNotNull(opened);
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        NewsDetailActivity detail = NewsTesting.start(NewsDetailActivity.class, opened);
        // The page counts as loaded once the shadow web view records any URL; callers assert which
        // URL it was.
        Ui.waitUntil("the article page", () -> shadowOf((android.webkit.WebView) detail.findViewById(R.id.common_webview)).getLastLoadedUrl() != null);
        return detail;
    }

    /**
     * Returns -1 both when the favourites fragment has no view and when its list has no adapter
     * yet. Waits for a count of 1 or 2 therefore never pass before the list is bound.
     */
    private static int favouriteRows(MyFavoriteActivity favorites) {
        for (Fragment f : favorites.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFavFragment && f.getView() != null) {
                HFRecyclerView list = f.getView().findViewById(R.id.my_fav_news_xrv);
                return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Test
    public void theLinkLoadsTheArticlePageUnderItsTitle() {
        NewsDetailActivity detail = openArticleLink("horizon://app.example/news/detail/n101?type=op_info");

        // The expected URL is the backend's base URL plus the page path for article n101.
        assertEquals(backend.baseUrl() + "/news/pages/n101.html", shadowOf((android.webkit.WebView) detail.findViewById(R.id.common_webview)).getLastLoadedUrl());
        assertEquals("资讯", ((Toolbar) detail.findViewById(R.id.common_toolbar)).getTitle().toString());
        assertTrue(backend.requested("GET", "/mobile/news/news/n101"));
    }

    @Test
    public void theStarAddsAndRemovesTheFavouriteAndTheFavouritesListFollows() {
        // The favourites screen is started first and left open, so the test can watch its list
        // change while the detail screen acts. The first wait sets the baseline of one kept
        // article.
        MyFavoriteActivity favorites = NewsTesting.start(MyFavoriteActivity.class, new Intent(app, MyFavoriteActivity.class));
        Ui.waitUntil("the favourites list", () -> favouriteRows(favorites) == 1);

        NewsDetailActivity detail = openArticleLink("horizon://app.example/news/detail/n101?type=op_info");
        Toolbar toolbar = detail.findViewById(R.id.common_toolbar);
        Ui.waitUntil("the menu", () -> toolbar.getMenu().findItem(R.id.menu_news_fav) != null);

        // performIdentifierAction runs the menu item as a tap would. The same item is used again
        // below to remove the favourite.
        toolbar.getMenu().performIdentifierAction(R.id.menu_news_fav, 0);
        // A count going from 1 to 2 shows that the already open favourites list reloaded after the
        // add, without being restarted.
        Ui.waitUntil("the favourite", () -> favouriteRows(favorites) == 2);
        assertTrue(backend.requested("POST", "/mobile/user/users/me/favorite/news"));

        toolbar.getMenu().performIdentifierAction(R.id.menu_news_fav, 0);
        Ui.waitUntil("the removal", () -> favouriteRows(favorites) == 1);
        assertTrue(backend.requested("DELETE", "/mobile/user/users/me/favorite/news"));
    }

    @Test
    public void shareOpensTheShareSheetWithTheArticle() {
        NewsDetailActivity detail = openArticleLink("horizon://app.example/news/detail/n101?type=op_info");
        Toolbar toolbar = detail.findViewById(R.id.common_toolbar);
        Ui.waitUntil("the menu", () -> toolbar.getMenu().findItem(R.id.menu_news_share) != null);

        toolbar.getMenu().performIdentifierAction(R.id.menu_news_share, 0);

        // Share does not open a chooser directly; it starts TaskActivity with a task in the
        // "task_data" extra.
        Intent share = Started.next(app, TaskActivity.class);
        assertNotNull(share);
        Task task = share.getParcelableExtra("task_data");
        assertEquals("CMD_SHARE", task.keyType);
        // The shared URL must equal the page URL that the web view loaded.
        assertEquals(backend.baseUrl() + "/news/pages/n101.html", task.params.share_url);
    }
}
