/*
 * Opens the real home screen through its app link and switches to the fourth tab to exercise the
 * me page's push switch, banner, VIP header and update check. openMePage signs in the given user,
 * stores a wish country and launches a VIEW task for the schools link. It then sets up
 * TaskActivity so that it forwards to HomeActivity, selects tab index 3 and idles the main looper.
 * Users 1001 and 1002 lead to different banner targets and header content in the seeded backend.
 * The push state lives in PrefsMigration's user prefs: the switch writes it, and a second
 * openMePage reads it back.
 */
package com.evtetec.offer.home.drawer;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evtetec.model.Task;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.R;
import com.evtetec.offer.h5.H5CommonActivity;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.task.TaskActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.evtetec.offer.vip.MemberRulesActivity;
import com.tencent.bugly.beta.Beta;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.storage.PrefsMigration;
import task.TaskLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rest of the "me" page (the fourth home tab): the push switch and the state it keeps,
 * the banner and the screen it opens, the VIP entry, the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
    }

    /** Home as the app's link to it opens it, switched to the "me" tab. */
    private HomeActivity openMePage(String uid) {
        AppState.signIn(app, backend.store(), uid);
        // Home is opened with a wish country already stored, so every test starts from the same
        // state.
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));
        TaskLauncher.launchTask(app, new Task.Builder().setKeyType("VIEW")
                .setUri(new Uri.Builder().scheme("horizon").authority("app.example").appendPath("schools").build().toString())
                .build(), "test");
        // The link first lands in TaskActivity. Setting it up runs its handling, which starts
        // HomeActivity, and only after that can the Home intent be taken from Started.
        Intent toTask = Started.next(app, TaskActivity.class);
        Robolectric.buildActivity(TaskActivity.class, toTask).setup();
        Intent toHome = Started.next(app, HomeActivity.class);
        assertNotNull(toHome);
        // visible() attaches the window, so the bottom bar and the tab views are laid out before
        // the tab is selected.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        ((BottomNavigationBar) home.findViewById(R.id.home_tab_layout)).selectTab(3);
        // Lets the tab switch and the me page's first work finish on the main looper before the
        // caller looks up views.
        Ui.idle();
        return home;
    }

    @Test
    public void thePushSwitchTurnsPersonalPushOffAndOnAndKeepsItsState() {
        HomeActivity home = openMePage("1001");
        SwitchCompat push = home.findViewById(R.id.me_push_switch);
        // The switch starts checked for a user who has not turned push off.
        assertTrue(push.isChecked());

        push.performClick();
        assertFalse(push.isChecked());
        assertEquals("个性化推荐推送已关闭", ShadowToast.getTextOfLatestToast());
        // The tap writes the pref at once. The second openMePage below, for the same user, must
        // show the unchecked state read back from the prefs.
        assertFalse(PrefsMigration.getUserPrefs().isPushEnabled(app));

        // Home opened again shows the switch as it was left.
        HomeActivity again = openMePage("1001");
        SwitchCompat pushAgain = again.findViewById(R.id.me_push_switch);
        assertFalse(pushAgain.isChecked());
        pushAgain.performClick();
        assertTrue(pushAgain.isChecked());
        assertEquals("个性化推荐推送已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsMigration.getUserPrefs().isPushEnabled(app));
    }

    @Test
    public void theBannerShowsAndOpensItsPage() {
        HomeActivity home = openMePage("1001");
        View banner = home.findViewById(R.id.me_follow);
        // The banner's visibility is polled rather than asserted; the request log must then show
        // the GET to my_ischool_banner.
        Ui.waitUntil("the banner", () -> banner.getVisibility() == View.VISIBLE);
        assertTrue(backend.requested("GET", "/mobile/schoolv2/my_ischool_banner"));

        banner.performClick();
        // The banner also goes through a task: TaskActivity is set up so it can forward to
        // H5CommonActivity. That activity's WebView must have loaded vip_intro.html from the
        // backend, with the toolbar title shown.
        Intent toTask = Started.next(app, TaskActivity.class);
        assertNotNull(toTask);
        Robolectric.buildActivity(TaskActivity.class, toTask).setup();
        Intent toPage = Started.next(app, H5CommonActivity.class);
        assertNotNull(toPage);
        H5CommonActivity page = Robolectric.buildActivity(H5CommonActivity.class, toPage).setup().get();
        assertEquals(backend.baseUrl() + "/pages/vip_intro.html",
                shadowOf((WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl());
        assertEquals("申请会员", ((Toolbar) page.findViewById(R.id.common_toolbar)).getTitle().toString());
    }

    @Test
    public void aVipSeesTheBannerMeantForVips() {
        HomeActivity home = openMePage("1002");
        View banner = home.findViewById(R.id.me_follow);
        Ui.waitUntil("the banner", () -> banner.getVisibility() == View.VISIBLE);

        banner.performClick();
        // For user 1002 the banner leads to the horizon:/intention task path instead of the web
        // page that user 1001 gets.
        assertEquals("horizon:/intention", Started.nextTaskPath(app));
    }

    @Test
    public void aVipsHeaderShowsTheMembershipAndOpensItsRules() {
        HomeActivity home = openMePage("1002");
        TextView vip = home.findViewById(R.id.me_vip_text);
        assertEquals(View.VISIBLE, vip.getVisibility());
        // The VIP text is one string joining two labels. The tap must pass "1" as both vip_type
        // and vip_level for this user.
        assertEquals("申请会员 会员权益", vip.getText().toString());

        vip.performClick();
        Intent rules = Started.next(app, MemberRulesActivity.class);
        assertNotNull(rules);
        assertEquals("1", rules.getStringExtra("vip_type"));
        assertEquals("1", rules.getStringExtra("vip_level"));
    }

    @Test
    public void checkForUpdateAsksTheUpgradeService() {
        HomeActivity home = openMePage("1001");
        // The tip is polled until it matches one of Beta's three strings. Comparing against Beta's
        // fields rather than literal text accepts whichever of checking, latest or error was shown
        // last.
        home.findViewById(R.id.me_update_contain).performClick();
        // Bugly shows its tips only for a check the user asked for: "checking" while it asks its
        // server (here the stand-in, which cannot speak Bugly's protocol), or its answer. Their
        // language is that of Bugly's resources when it started.
        Ui.waitUntil("Bugly's tip", () -> ShadowToast.getTextOfLatestToast() != null && Arrays.asList(Beta.strToastCheckingUpgrade,
                Beta.strToastYourAreTheLatestVersion, Beta.strToastCheckUpgradeError).contains(ShadowToast.getTextOfLatestToast()));
    }
}
