/*
 * Checks how tasks are routed. TaskLauncher.launchTask turns a Task into a start of TaskActivity,
 * and the test builds that activity from the captured intent so it runs the command for the task's
 * key type and finishes. Started.next then reads the screen it started. VIEW tasks with the app's
 * link scheme open screens by path, with sign-in and a chosen intention country gating some of
 * them. Other key types send a request or fetch pop-up windows, and CallUpActivity wraps an
 * outside VIEW intent into a VIEW task.
 */
package com.evtetec.offer.task;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evtetec.model.Task;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.advisorpickschool.AdvisorPickSchoolActivity;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.home.IntentionCountryActivity;
import com.evtetec.offer.pop.PopListActivity;
import com.evtetec.offer.pop.PopWindowActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.sign.SignActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.evtetec.offer.zenbelio.step.Step01Activity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * In-app links and outside links: a task goes to TaskActivity, which runs the command its key type
 * names; VIEW links open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRoutingTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
    }

    /**
     * Launches the task as every screen does and runs the TaskActivity it starts.
     */
    private void run(String keyType, String uri) {
        TaskLauncher.launchTask(app, new Task.Builder().setKeyType(keyType).setUri(uri).build(), "test");
        Intent taskIntent = Started.next(app, TaskActivity.class);
        assertNotNull("TaskActivity started", taskIntent);
        TaskActivity router = Robolectric.buildActivity(TaskActivity.class, taskIntent).setup().get();
        // TaskActivity must finish during setup, whether it started a target or nothing.
        assertTrue(router.isFinishing());
        // Idling records starts made from posted work or callbacks before the caller looks for
        // them.
        Ui.idle();
    }

    @Test
    public void aSchoolLinkOpensTheSchoolPage() {
        AppState.signIn(app, backend.store(), "1001");
        run("VIEW", "horizon://app.example/schools/123?is_recommend=1");

        Intent school = Started.next(app, SchoolInfoActivity.class);
        assertNotNull(school);
        // The path segment 123 and the is_recommend query become int extras; a missing one would
        // read as the default -1.
        assertEquals(123, school.getIntExtra("com.evtetec.offerschool_info_id", -1));
        assertEquals(1, school.getIntExtra("com.evtetec.offerschool_info_is_recommend", -1));
    }

    @Test
    public void theWishAndConsultLinksOpenTheWizardAndTheAdvisorPick() {
        AppState.signIn(app, backend.store(), "1001");
        run("VIEW", "horizon://app.example/wish");
        assertNotNull(Started.next(app, Step01Activity.class));

        run("VIEW", "horizon://app.example/consult");
        assertNotNull(Started.next(app, AdvisorPickSchoolActivity.class));
    }

    @Test
    public void aSignedOutUserIsSentToSignInFirst() {
        run("VIEW", "horizon://app.example/schools/123");

        Intent sign = Started.next(app);
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        // Signed out, the sign-in screen carries none of the school extras.
        assertFalse(sign.hasExtra("com.evtetec.offerschool_info_id"));
    }

    @Test
    public void theSchoolsTabOpensHomeOnceAnIntentionCountryIsChosen() {
        AppState.signIn(app, backend.store(), "1001");
        run("VIEW", "horizon://app.example/schools");
        // No intention country yet: the country is asked for first.
        assertEquals(IntentionCountryActivity.class.getName(), Started.next(app).getComponent().getClassName());

        // A saved wish country is all it takes for the same link to open Home on the tab named by
        // pager_item.
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));
        run("VIEW", "horizon://app.example/schools");
        Intent home = Started.next(app);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("学校广场", home.getStringExtra("pager_item"));
    }

    @Test
    public void anUnknownPathOpensHomeOnItsDefaultTab() {
        AppState.signIn(app, backend.store(), "1001");
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));
        run("VIEW", "horizon://app.example/no_such_page");

        Intent home = Started.next(app);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // An unknown path still opens Home, with no pager_item, leaving Home on its default tab.
        assertNull(home.getStringExtra("pager_item"));
    }

    @Test
    public void aLinkOfAnotherSchemeOpensNothing() {
        AppState.signIn(app, backend.store(), "1001");
        // Only the app's own scheme is routed; an https link starts nothing.
        run("VIEW", "https://www.example.com/schools/123");
        assertNull(Started.next(app));
    }

    @Test
    public void anUnknownKeyTypeFallsToNoopTask() {
        AppState.signIn(app, backend.store(), "1001");
        int before = backend.requests().size();
        run("NO_SUCH_TYPE", "horizon://app.example/schools/123");

        assertNull(Started.next(app));
        // Comparing the request count before and after shows the unknown key type sent nothing as
        // well as starting nothing.
        assertEquals(before, backend.requests().size());
    }

    @Test
    public void anApiTaskSendsItsRequestAndAsksTheCardsToRefresh() {
        AppState.signIn(app, backend.store(), "1001");
        final boolean[] hit = new boolean[1];
        // The route flags its hit through the one-element array and returns null as its answer.
        backend.server().route("POST", "/i/confirm_offer", r -> {
            hit[0] = true;
            return null;
        });
        Task task = new Task.Builder().setKeyType("API").setUri("/i/confirm_offer").build();
        task.http_method = "POST";
        task.params = new Task.Params();
        task.params.order_id = "77";
        TaskLauncher.launchTask(app, task, "test");
        // Built directly instead of through run, and the wait below is on the server seeing the
        // POST with the method and params set on the task.
        Robolectric.buildActivity(TaskActivity.class, Started.next(app, TaskActivity.class)).setup();

        Ui.waitUntil("the API call", () -> hit[0]);
        assertTrue(backend.requested("POST", "/i/confirm_offer"));
    }

    @Test
    public void aPopupTaskShowsThePendingWindowsOnce() {
        AppState.signIn(app, backend.store(), "1001");
        run("CMD_POPUP", "");
        Ui.waitUntil("the pop-up windows", () -> backend.requested("GET", "/mobile/apply_enhance/get_popup_windows"));
        Intent pop = waitForStart(PopWindowActivity.class);
        // The server answers the first ask with a single pending window.
        assertEquals(1, pop.getParcelableArrayListExtra("pop_windows").size());

        // Each window is shown once: a second task finds none and opens nothing.
        run("CMD_POPUP", "");
        // The second task asks the server again, proven by the count reaching 2, yet no
        // PopWindowActivity follows, since the window was already shown.
        Ui.waitUntil("the second ask", () -> count("GET /mobile/apply_enhance/get_popup_windows") == 2);
        Ui.idle();
        assertNull(Started.next(app, PopWindowActivity.class));
    }

    @Test
    public void aShowPopupLinkOpensTheNamedPopup() {
        AppState.signIn(app, backend.store(), "1001");
        run("VIEW", "horizon://app.example/show_popup/lecture");

        Intent pop = waitForStart(PopListActivity.class);
        // The popup name in the path selects what the list shows.
        assertTrue(pop.getStringExtra("pop_subscribe_list").contains("留学讲座"));
    }

    @Test
    public void anOutsideLinkIsWrappedInAViewTask() {
        AppState.signIn(app, backend.store(), "1001");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("horizon://app.example/schools/9"));
        CallUpActivity callUp = Robolectric.buildActivity(CallUpActivity.class, link).setup().get();
        assertTrue(callUp.isFinishing());

        Intent taskIntent = Started.next(app, TaskActivity.class);
        // CallUpActivity passes the link's URI unchanged as a VIEW task under task_data and marks
        // the source as "source = URL".
        Task task = taskIntent.getParcelableExtra("task_data");
        assertEquals("VIEW", task.keyType);
        assertEquals("horizon://app.example/schools/9", task.uri);
        assertEquals("source = URL", taskIntent.getStringExtra("data_source"));

        Robolectric.buildActivity(TaskActivity.class, taskIntent).setup();
        Ui.idle();
        // The wrapped task routes like any VIEW link, so path segment 9 becomes the school id.
        assertEquals(9, Started.next(app, SchoolInfoActivity.class).getIntExtra("com.evtetec.offerschool_info_id", -1));
    }

    /**
     * Counts served requests that begin with the given "METHOD /path" text, so any query or longer
     * path with that prefix counts too.
     */
    private int count(String request) {
        int n = 0;
        for (String r : backend.requests()) {
            if (r.startsWith(request)) {
                n++;
            }
        }
        return n;
    }

    private Intent waitForStart(Class<?> activity) {
        final Intent[] found = new Intent[1];
        // Polls until an activity of that class is started and returns its intent; the class's
        // simple name labels the wait, so a timeout says which screen never came.
        Ui.waitUntil(activity.getSimpleName(), () -> (found[0] = Started.next(app, activity)) != null);
        return found[0];
    }
}
