/*
 * Checks three rules of the start with consent already stored in setUp, so the splash goes
 * straight to its requests. The rules are: ApiHosts' stored base URL and its fallback, a
 * server-side ApiError surfacing as a toast with its message, and a non-HTTP base URL refused
 * before anything reaches the server.
 */
package com.evtetec.offer.splash;

import android.app.Application;

import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.network.ApiHosts;
import app.storage.PrefsMigration;
import backend.ApiError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the start rests on: where requests go, how a business error reaches the screen and
 * which URLs are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this flag the splash would show the privacy dialog and send no requests.
        PrefsMigration.getAppPrefs().setPrivacyRun(app, true);
    }

    @Test
    public void aStoredBaseUrlWinsOverTheOfficialHost() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        Ui.waitUntil("the start's requests", () -> backend.requested("GET", "/mobile/device/configuration")
                && backend.requested("GET", "/mobile/cell/startup_screen"));
        // The rule stored this URL before the splash started, and the requests served here show
        // the stored value was used.
        assertEquals(backend.baseUrl(), ApiHosts.getBaseUrl(app));

        ApiHosts.setBaseUrl(app, "");
        // An empty stored value falls back to the host named "official".
        assertEquals(ApiHosts.getHost("official"), ApiHosts.getBaseUrl(app));
    }

    @Test
    public void aNon200EnvelopeReachesTheScreenAsItsMessage() {
        // Throwing ApiError from the route makes the server answer with that code and message, and
        // the toast must carry the message unchanged.
        backend.server().route("GET", "/mobile/device/getPrivacyInfo", r -> {
            throw new ApiError(50300, "服务维护中，请稍后再试");
        });

        Robolectric.buildActivity(SplashActivity.class).setup();

        Ui.waitUntil("the message", () -> "服务维护中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aUrlThatIsNotHttpIsRefusedBeforeAnyRequest() {
        ApiHosts.setBaseUrl(app, backend.baseUrl().replace("http://", "ftp://"));

        Robolectric.buildActivity(SplashActivity.class).setup();

        Ui.waitUntil("the refusal", () -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // One more idle after the toast gives any late request the chance to go out before
        // checking that none was served.
        Ui.idle();
        assertTrue(backend.requests().isEmpty());
    }
}
