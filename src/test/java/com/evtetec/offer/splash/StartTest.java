/*
 * Covers the start of SplashActivity from the launcher. It tests the consent dialog of a first run
 * and both its buttons, the dialog being skipped once consent is stored, and the cached offer
 * shown before the sign guide. It also tests the guide's one-key sign-in with and without a
 * carrier token. startToSignGuide is the shared entry for runs that already have consent: it waits
 * until the guide's banner pager has an adapter of three pages. Server state and the carrier token
 * are reset per test by the Backend rule.
 */
package com.evtetec.offer.splash;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evtetec.offer.R;
import com.evtetec.offer.sign.SignActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.sdk.AuthCore;
import app.storage.PrefsMigration;
import app.user.UserInfoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start from the launcher: the privacy dialog of a fresh install, the signed-out guide with
 * the stand-in's startup banners, and one-key sign-in from the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static ViewPager bannerPager(SplashActivity splash) {
        // Returns null until the guide layout is inflated, which is why every wait checks for null
        // first.
        return splash.findViewById(R.id.sign_viewpager);
    }

    private SplashActivity startToSignGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three is the banner count the tests expect the server to serve, so every guide wait
        // rests on it.
        Ui.waitUntil("the sign guide's banners", () -> bannerPager(splash) != null
                && bannerPager(splash).getAdapter() != null && bannerPager(splash).getAdapter().getCount() == 3);
        return splash;
    }

    @Test
    public void freshInstallAsksConsentAndAgreeShowsTheGuideWithTheServedBanners() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The dialog is shown during setup itself, so it can be read at once without idling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.context)).getText().toString().contains("《隐私政策》"));
        // No startup-screen request may go out before the user agrees.
        assertFalse(backend.requested("GET", "/mobile/cell/startup_screen"));

        // Agreeing stores the flag at once, which is checked next without waiting, and the rest of
        // the start continues asynchronously.
        dialog.findViewById(R.id.agree).performClick();

        assertTrue(PrefsMigration.getAppPrefs().isPrivacyRun(app));
        Ui.waitUntil("the sign guide's banners", () -> bannerPager(splash) != null
                && bannerPager(splash).getAdapter() != null && bannerPager(splash).getAdapter().getCount() == 3);
        assertFalse(dialog.isShowing());
        assertTrue(backend.requested("GET", "/mobile/cell/startup_screen"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.sign_banner_layout).getVisibility());
        // With the banners shown, the slogan view is hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.sign_slogan).getVisibility());
        assertNotNull(Ui.findText(splash, "注册 / 登录"));
    }

    @Test
    public void disagreeShowsTheTipAndClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.noagree).performClick();

        // Disagreeing finishes the activity, shows the tip, leaves the flag unset and sends no
        // request at all.
        assertTrue(splash.isFinishing());
        assertEquals(app.getString(R.string.splash_no_agree_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsMigration.getAppPrefs().isPrivacyRun(app));
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void consentIsAskedOnlyOnce() {
        PrefsMigration.getAppPrefs().setPrivacyRun(app, true);

        SplashActivity splash = startToSignGuide();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was created in this test or the last one is closed.
        assertTrue(dialog == null || !dialog.isShowing());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aCachedOfferShowsForThreeSecondsBeforeTheGuide() {
        PrefsMigration.getAppPrefs().setPrivacyRun(app, true);
        // The first start fetches the device configuration and caches it in app prefs. The wait
        // makes sure it is stored before the second start, which reads it.
        startToSignGuide();
        Ui.waitUntil("the cached configuration", () -> PrefsMigration.getAppPrefs().getDeviceConfiguration(app) != null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TextView offer = splash.findViewById(R.id.offer_show_content);
        // With a name, the name line and the offer line are joined by a newline; without one, only
        // the offer line is shown, as the next test checks.
        assertEquals("陈同学\n刚刚收到 墨尔本大学 的录取通知", offer.getText().toString());
        Ui.idle();
        // Idling lets the fragment transaction commit before the container is inspected.
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.splash_content) instanceof OfferShowFragment);

        // Moving the main looper's clock four seconds ahead passes the three-second display, after
        // which the guide replaces the offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Ui.waitUntil("the sign guide's banners", () -> bannerPager(splash) != null
                && bannerPager(splash).getAdapter() != null && bannerPager(splash).getAdapter().getCount() == 3);
    }

    @Test
    public void aCachedOfferWithoutANameShowsOnlyTheOffer() {
        // Removing "name" from the seed before the first start makes the cached offer lack it.
        backend.store().seed().getAsJsonObject("configuration").getAsJsonObject("offer_show").remove("name");
        PrefsMigration.getAppPrefs().setPrivacyRun(app, true);
        startToSignGuide();
        Ui.waitUntil("the cached configuration", () -> PrefsMigration.getAppPrefs().getDeviceConfiguration(app) != null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TextView offer = splash.findViewById(R.id.offer_show_content);
        assertEquals("刚刚收到 墨尔本大学 的录取通知", offer.getText().toString());
    }

    @Test
    public void oneKeySignInFromTheGuideSignsInTheCarrierNumberAndOpensSchools() {
        PrefsMigration.getAppPrefs().setPrivacyRun(app, true);
        // With a carrier token set, one-key sign-in exchanges it through get_phone_number_v2.
        AuthCore.setToken("cl-token-1001");
        SplashActivity splash = startToSignGuide();

        splash.findViewById(R.id.sign_guide_register).performClick();

        // Success finishes the splash after saving the user and queueing the schools task.
        Ui.waitUntil("the schools page", () -> splash.isFinishing());
        assertTrue(backend.requested("POST", "/mobile/user/get_phone_number_v2"));
        assertTrue(PrefsMigration.getUserPrefs().isLoggedIn(app));
        assertEquals("1001", UserInfoStore.getUserInfo(app).uid);
        assertEquals("13800000001", UserInfoStore.getUserInfo(app).mobile);
        assertEquals("horizon:/schools", Started.nextTaskPath(app));
    }

    @Test
    public void oneKeySignInWithoutCarrierFallsBackToPhoneSignIn() {
        PrefsMigration.getAppPrefs().setPrivacyRun(app, true);
        // No token is set here, so the guide falls back to SignActivity in quick-login mode
        // without the exchange request.
        SplashActivity splash = startToSignGuide();

        splash.findViewById(R.id.sign_guide_register).performClick();

        Intent[] signIn = new Intent[1];
        // The one-element array carries the intent out of the lambda, which may only capture
        // effectively final variables.
        Ui.waitUntil("the sign-in screen", () -> (signIn[0] = Started.next(app, SignActivity.class)) != null);
        assertTrue(signIn[0].getBooleanExtra("intent_is_quick_login", false));
        assertFalse(PrefsMigration.getUserPrefs().isLoggedIn(app));
        assertFalse(backend.requested("POST", "/mobile/user/get_phone_number_v2"));
    }
}
