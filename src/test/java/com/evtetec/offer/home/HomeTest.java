/*
 * Drives the home screen through the app's own VIEW tasks under Robolectric. Each test prepares
 * sign-in and wish-country state, hands a task to TaskLauncher, starts the TaskActivity intent it
 * queued, and then reads or builds whatever screen that activity queued next. Which screen comes
 * out depends on the prepared state. A signed-in user with a saved country reaches home, a user
 * without a country gets the chooser, and a signed-out user gets sign-in. The Backend rule serves
 * the requests and records them, so tests can assert which endpoints were called.
 */
package com.evtetec.offer.home;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evtetec.model.Task;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.R;
import com.evtetec.offer.sign.SignActivity;
import com.evtetec.offer.task.TaskActivity;
import com.evtetec.offer.testing.AppState;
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

import app.storage.PrefsMigration;
import task.TaskLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The home screen: a signed-in start reaches the school square, the bottom bar switches the
 * pages, a user without an intention country chooses one first, a signed-out user signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit applies this rule around every test; tests seed users through its store() and check
     * calls with requested().
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts past the splash, and the helpers below rely on that state before any
        // task is launched.
        AppState.pastSplash(app);
    }

    /** The app's own link to the school square, run as TaskLauncher hands it to TaskActivity. */
    private Intent openSchools() {
        // A VIEW task whose URI path names the schools page; startHome(String) builds the same
        // task with another path.
        Task task = new Task.Builder().setKeyType("VIEW")
                .setUri(new Uri.Builder().scheme("horizon").authority("app.example").appendPath("schools").build().toString())
                .build();
        // launchTask does not open the screen itself: it queues an intent for TaskActivity, which
        // is read back with Started.next.
        TaskLauncher.launchTask(app, task, "test");
        Intent toTask = Started.next(app, TaskActivity.class);
        assertNotNull(toTask);
        // Setting up TaskActivity runs the task, and the next started intent is returned unbuilt:
        // home, the chooser or sign-in, depending on state.
        Robolectric.buildActivity(TaskActivity.class, toTask).setup();
        return Started.next(app);
    }

    /**
     * Like openSchools but for any path, and it requires the task to lead to HomeActivity, which
     * it then builds and returns.
     */
    private HomeActivity startHome(String path) {
        Task task = new Task.Builder().setKeyType("VIEW")
                .setUri(new Uri.Builder().scheme("horizon").authority("app.example").appendPath(path).build().toString())
                .build();
        TaskLauncher.launchTask(app, task, "test");
        Intent toTask = Started.next(app, TaskActivity.class);
        assertNotNull(toTask);
        Robolectric.buildActivity(TaskActivity.class, toTask).setup();
        Intent toHome = Started.next(app, HomeActivity.class);
        assertNotNull(toHome);
        return Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
    }

    @Test
    public void aLinkToATabOpensHomeOnItAndClosesTheSplash() {
        AppState.signIn(app, backend.store(), "1001");
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));
        // A one-element array lets the anonymous receiver set a flag that the test reads
        // afterwards.
        final boolean[] closed = {false};
        // Listens on the local broadcast action that closes the splash; starting home from a link
        // is expected to send it.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        closed[0] = true;
                    }
                }, new android.content.IntentFilter("com.evtetec.offer.login.success.close.splash"));

        HomeActivity news = startHome("news");
        // The news link opens pager index 1 and the apply link index 2, while the schools link
        // opens index 0.
        assertEquals(1, ((ViewPager) news.findViewById(R.id.home_pager)).getCurrentItem());
        assertTrue(closed[0]);

        // A second launch in the same test still reaches home, on the apply page this time.
        HomeActivity apply = startHome("apply");
        assertEquals(2, ((ViewPager) apply.findViewById(R.id.home_pager)).getCurrentItem());
    }

    /**
     * The no-argument form uses the schools link and asserts the result is HomeActivity before
     * building it.
     */
    private HomeActivity startHome() {
        Intent toHome = openSchools();
        assertNotNull(toHome);
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
    }

    private static TextView countryName(HomeActivity home) {
        return home.findViewById(R.id.school_tab_countryname);
    }

    @Test
    public void aSignedInStartLandsOnTheSchoolSquareWithTheCountrysSchools() {
        AppState.signIn(app, backend.store(), "1001");
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));

        HomeActivity home = startHome();

        ViewPager pager = home.findViewById(R.id.home_pager);
        assertEquals(0, pager.getCurrentItem());
        // The country name and the hot schools are filled asynchronously, so the test polls for
        // them instead of asserting at once.
        Ui.waitUntil("the rank tabs", () -> "英国".contentEquals(countryName(home).getText()));
        Ui.waitUntil("the hot schools", () -> Ui.findText(home, "伦敦大学学院") != null);
        assertNotNull(Ui.findText(home, "QS排名"));
        assertTrue(backend.requested("GET", "/mobile/schoolv2/recommend_school_new"));
    }

    @Test
    public void theBottomBarSwitchesThePages() {
        AppState.signIn(app, backend.store(), "1001");
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.home_pager);
        BottomNavigationBar bar = home.findViewById(R.id.home_tab_layout);

        // Tabs are picked out of order (1, 3, 0) and the UI is idled after each, so the pager
        // index is read after the switch has applied.
        bar.selectTab(1);
        Ui.idle();
        assertEquals(1, pager.getCurrentItem());

        bar.selectTab(3);
        Ui.idle();
        assertEquals(3, pager.getCurrentItem());

        bar.selectTab(0);
        Ui.idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void withoutAnIntentionCountryTheUserChoosesOneAndLandsOnHome() {
        // No wish country is saved here, unlike the other signed-in tests, so the schools link
        // cannot reach home.
        AppState.signIn(app, backend.store(), "1001");

        Intent toHome = openSchools();
        // The link itself already sends the user to choose a country.
        assertEquals(IntentionCountryActivity.class.getName(), toHome.getComponent().getClassName());

        IntentionCountryActivity chooser = Robolectric.buildActivity(IntentionCountryActivity.class, toHome).setup().get();
        RecyclerView list = chooser.findViewById(R.id.intention_country_rcv);
        // The test waits for exactly three countries, then lays the list out at 1080x1920 so its
        // rows exist as views that can be found and clicked.
        Ui.waitUntil("the countries", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The click goes to the view two levels above the country's text view, the row the test
        // treats as clickable.
        TextView us = Ui.findText(chooser, "美国");
        ((View) us.getParent().getParent()).performClick();

        // Choosing stores the country id in user prefs, finishes the chooser and queues the
        // schools task again, so the original link carries on.
        assertEquals(100001, PrefsMigration.getUserPrefs().getUserIntention(app).country_id);
        assertTrue(chooser.isFinishing());
        assertEquals("horizon:/schools", Started.nextTaskPath(app));

        // With a country now saved, the same link reaches home.
        Intent again = openSchools();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aSignedOutUserAskingForHomeIsSentToSignIn() {
        // No signIn call here, so the link leads to the sign-in screen.
        Intent next = openSchools();

        assertNotNull(next);
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
    }
}
