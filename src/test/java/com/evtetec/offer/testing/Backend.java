/*
 * A JUnit rule giving each test its own StubServer and pointing the app's stored base URL and the
 * Bugly crash reporter at it. before starts the server and stores its URL. after clears the
 * carrier token, drains the app's in-flight HTTP calls and stops the server. The accessors expose
 * the server, its store and the log of served requests, which tests query to check what the app
 * sent.
 */
package com.evtetec.offer.testing;

import android.app.Application;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import app.network.ApiHosts;
import app.sdk.AuthCore;
import backend.StubServer;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import backend.Store;
import net.HttpManager;
import okhttp3.OkHttpClient;

/**
 * The backend stand-in for one test: started on 127.0.0.1 at a free port with the seed data of
 * src/test/resources/backend/seed.json, and the app's stored base-URL setting pointed at it (as
 * the debug menu's "custom server" does). Stopped after the test; the carrier token set through
 * AuthCore is cleared too. Use as {@code @Rule public final Backend backend = new Backend();}.
 */
public class Backend extends ExternalResource {

    /**
     * A relative path, so tests must run with the module directory as working directory.
     */
    public static final File SEED = new File("src/test/resources/backend/seed.json");

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        server = StubServer.start(0, SEED);
        Application app = RuntimeEnvironment.getApplication();
        // Stored before any activity starts, so the app's very first requests come here.
        ApiHosts.setBaseUrl(app, server.baseUrl());
        // Bugly (crash reports, upgrade checks) reports to the stand-in instead of its servers, and
        // its upgrade module runs in this process (Bugly names it by its pid: no /proc/<pid>/cmdline).
        CrashReport.setServerUrl(server.baseUrl() + "/bugly");
        Beta.initProcessName = String.valueOf(android.os.Process.myPid());
    }

    @Override
    protected void after() {
        AuthCore.setToken(null);
        // Draining before the stop keeps late answers from failing against a closed server.
        awaitCalls();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Lets the app's calls still running finish and their answers run on the main looper. Run
     * after each test too (e.g. for the push binding after a sign-in), so nothing of this test
     * reaches the next one's main looper.
     */
    public void awaitCalls() {
        try {
            // The client is read from HttpManager's private field "client"; if that field is
            // missing the lookup throws and the drain fails as an AssertionError.
            Field field = HttpManager.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(HttpManager.getInstance());
            // A five-second cap, after which the drain returns even with calls still running.
            long end = System.currentTimeMillis() + 5000;
            // Running plus queued reaching zero means no call is left; a null client skips the
            // loop.
            while (client != null && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0
                    && System.currentTimeMillis() < end) {
                // Idling inside the loop lets answers run, and any follow-up calls they queue are
                // counted on the next pass.
                Ui.idle();
                Thread.sleep(10);
            }
            // A last idle runs answers that arrived during the final sleep.
            Ui.idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and stops draining.
            Thread.currentThread().interrupt();
        }
    }

    public StubServer server() {
        return server;
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public Store store() {
        return server.store();
    }

    /**
     * Requests served so far, as "METHOD /path?query".
     */
    public List<String> requests() {
        return server.requests();
    }

    /**
     * Whether a request for this path (with any query) was served, e.g. {@code
     * requested("POST", "/mobile/user/login")}.
     */
    public boolean requested(String method, String path) {
        for (String r : server.requests()) {
            // Matches "METHOD /path" exactly or followed by a query, so "/mobile/user/login" does
            // not match "/mobile/user/login_v2".
            if (r.equals(method + " " + path) || r.startsWith(method + " " + path + "?")) {
                return true;
            }
        }
        return false;
    }
}
