/*
 * Walks the pick-school wizard under Robolectric against a test backend, opening most screens the
 * way an in-app link would. open() passes a link through TaskLauncher and TaskActivity and returns
 * the intent for the screen it starts, and the test then builds that screen itself. PickData seeds
 * a user's wish, profile and stage in the backend store before a screen opens. The row, hasText,
 * editIn and pickFirstOption helpers find and fill list rows and picker dialogs. Tests assert on
 * what the screens show and on the backend's request log. Some also assert on the user's saved
 * flags in the store and in UserInfoStore.
 */
package com.evtetec.offer.zenbelio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.advisorpickschool.AdvisorPickSchoolActivity;
import com.evtetec.offer.sign.SignActivity;
import com.evtetec.offer.task.TaskActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.evtetec.offer.zenbelio.chart.ChartView;
import com.evtetec.offer.zenbelio.step.Step01Activity;
import com.evtetec.offer.zenbelio.step.StepIndexActivity;
import com.evtetec.offer.zenbelio.step.StepSearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import app.user.UserInfoStore;
import task.TaskLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pick-school wizard: the wish (step 1), the profile (step 2), the transition, the result chart
 * with its four stages, and the purposes, added and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class PickWizardTest {

    /**
     * A JUnit rule giving each test a fresh store and request log.
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts past the splash; signing in is left to each test, since one of them
        // runs signed out.
        AppState.pastSplash(app);
    }

    // ---- helpers ------------------------------------------------------------------------

    /** Runs an in-app link through TaskActivity and returns the screen it starts. */
    private Intent open(String path, Class<?> screen) {
        // The path is wrapped as a VIEW task and routed by TaskLauncher; the TaskActivity intent
        // it queues is then run so that activity dispatches the link.
        TaskLauncher.launchTask(app, new Task.Builder().setKeyType("VIEW").setUri("horizon://app.example/" + path).build(), "test");
        Robolectric.buildActivity(TaskActivity.class, Started.next(app, TaskActivity.class)).setup();
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        final Intent[] found = new Intent[1];
        // Started.next hands out the queued intent, so the one caught inside the wait is the one
        // returned.
        Ui.waitUntil(screen.getSimpleName(), () -> (found[0] = Started.next(app, screen)) != null);
        return found[0];
    }

    private Fragment byTag(FragmentActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Only a fragment whose view exists and is not hidden counts, so a wizard step kept hidden
        // behind the next one is never taken for the current step.
        return f != null && f.getView() != null && !f.isHidden() ? f : null;
    }

    private Fragment waitForTag(FragmentActivity activity, String tag) {
        Ui.waitUntil(tag, () -> byTag(activity, tag) != null);
        // The fragment is looked up again after the wait, which only reports that the condition
        // held.
        return byTag(activity, tag);
    }

    /** The row of a list whose title text is title. */
    private View row(RecyclerView list, String title) {
        // Laid out twice: the first pass may still hold the rows of a change being applied.
        for (int pass = 0; pass < 2; pass++) {
            // An exact 360 by 4000 px layout makes the list bind far more rows than a screen
            // holds, so rows below the fold can be found without scrolling.
            list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 360, 4000);
        }
        // Only attached children are searched, so a title beyond the laid-out height gives null;
        // the first match in child order wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether a TextView under view shows text (shown or not: a shared element may be hidden). */
    private boolean hasText(View view, String text) {
        // Matching uses contains, so a title that is part of a longer label also matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View waitForRow(RecyclerView list, String title) {
        Ui.waitUntil("row " + title, () -> row(list, title) != null);
        return row(list, title);
    }

    private EditText editIn(View view) {
        // Depth-first search that returns the first EditText in child order, or null when the row
        // has none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = editIn(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Confirms the option picker's middle option. */
    private void pickFirstOption() {
        // Works on the latest dialog, so it must follow the click that opened the picker. The done
        // button confirms the option the picker starts on, and idling lets the choice reach the
        // row.
        Dialog picker = ShadowDialog.getLatestDialog();
        Ui.findText(picker.getWindow().getDecorView(), "完成").performClick();
        Ui.idle();
    }

    private Map<String, String> profile(String score) {
        // Only the average score varies between callers; the school, major and language answers
        // are the same each time.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("average_score", score);
        p.put("university", "北京大学");
        p.put("major", "m_cs");
        p.put("language_type", "ielts");
        p.put("language_score", "7.0");
        return p;
    }

    private void tapAt(View view, float x, float y) {
        // Down and up share one down time and land on the same point 50 ms apart, a short press;
        // idling then runs whatever the touch posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.idle();
    }

    // ---- step 1 -------------------------------------------------------------------------

    @Test
    public void stepOneSavesTheWishAndOpensTheHub() {
        AppState.signIn(app, backend.store(), "1001");
        // The wizard is reached through the wish link, after signing in.
        Step01Activity wizard = Robolectric.buildActivity(Step01Activity.class, open("wish", Step01Activity.class)).setup().get();

        // Each wizard step is a fragment under its own tag, shown in turn: wish1, wish2, edu, then
        // result.
        Fragment country = waitForTag(wizard, "wish1");
        assertEquals("一年制硕士，学制短、性价比高", ((TextView) country.getView().findViewById(R.id.step01_wish_txt)).getText().toString());
        country.getView().findViewById(R.id.step01_wish_next).performClick();
        Fragment year = waitForTag(wizard, "wish2");
        year.getView().findViewById(R.id.step01_wish_next).performClick();

        Fragment education = waitForTag(wizard, "edu");
        // A grade must be picked before next; the tapped one is the g_senior grade_id asserted in
        // the request at the end.
        Ui.findText(education.getView(), "大四").performClick();
        education.getView().findViewById(R.id.step01_edu_next).performClick();

        Fragment result = waitForTag(wizard, "result");
        // The result step asks wish_two for the recommendation once the education step is done.
        assertTrue(backend.requested("GET", "/mobile/abroad/wish_two"));
        assertNotNull(Ui.findText(result.getView(), "授课型硕士"));
        result.getView().findViewById(R.id.step01_result_next).performClick();

        // The wizard finishing marks the hub's start. The asserts then require the wish flag saved
        // on the server and locally, while the three-step flag stays unset until step two.
        Ui.waitUntil("the hub", () -> wizard.isFinishing());
        assertNotNull(Started.next(app, StepIndexActivity.class));
        assertTrue(backend.store().user("1001").has_abroad_wish);
        assertTrue(UserInfoStore.getUserStatus(app).has_abroad_wish);
        assertFalse(UserInfoStore.getUserStatus(app).has_three_steps);
        // The whole query prefix must match: country 44 and year 2025 come from the untouched wish
        // steps, the grade from the tap.
        boolean asked = false;
        for (String r : backend.requests()) {
            asked |= r.startsWith("GET /mobile/abroad/wish_two?country_id=44&year_id=2025&grade_id=g_senior");
        }
        assertTrue(asked);
    }

    @Test
    public void aDegreeTappedOnTheRingIsTheOneShown() {
        AppState.signIn(app, backend.store(), "1001");
        Step01Activity wizard = Robolectric.buildActivity(Step01Activity.class, open("wish", Step01Activity.class)).setup().get();
        waitForTag(wizard, "wish1").getView().findViewById(R.id.step01_wish_next).performClick();
        waitForTag(wizard, "wish2").getView().findViewById(R.id.step01_wish_next).performClick();
        Fragment education = waitForTag(wizard, "edu");
        Ui.findText(education.getView(), "大四").performClick();
        education.getView().findViewById(R.id.step01_edu_next).performClick();

        Fragment result = waitForTag(wizard, "result");
        Ui.waitUntil("the ring", () -> result.getView().findViewById(R.id.pick_step01_result_item_ringview) != null);
        // The ring is 200px at mdpi and starts west; the 25% slice of 硕士预科 lies lower left.
        tapAt(result.getView().findViewById(R.id.pick_step01_result_item_ringview), 43, 157);
        // The label under the ring shows the tapped slice's name and share, so it proves which
        // slice the tap hit.
        assertEquals("硕士预科25%", ((TextView) result.getView().findViewById(R.id.step01_result_percentage_txt)).getText().toString());
    }

    @Test
    public void aGradeGivenByTheLinkIsKeptAtTheEducationStep() {
        AppState.signIn(app, backend.store(), "1001");
        // The link carries country, year and grade, so the wizard skips the wish steps.
        Step01Activity wizard = Robolectric.buildActivity(Step01Activity.class, open(
                "wish_01?step01_param_country_id=44&step01_param_year_id=2026&step01_param_grade_id=w_short", Step01Activity.class)).setup().get();
        // The link's answers take the wizard straight to the education step.
        Fragment education = waitForTag(wizard, "edu");
        // Tapping next without choosing keeps the link's grade, so the request must carry grade
        // w_short and year 2026.
        education.getView().findViewById(R.id.step01_edu_next).performClick();

        waitForTag(wizard, "result");
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/abroad/wish_two?country_id=44&year_id=2026&grade_id=w_short")));
    }

    @Test
    public void aSignedOutUserIsSentToSignInAfterTheYearWithTheAnswers() {
        // The signed-out guide opens the wizard directly.
        Step01Activity wizard = Robolectric.buildActivity(Step01Activity.class).setup().get();
        waitForTag(wizard, "wish1").getView().findViewById(R.id.step01_wish_next).performClick();
        waitForTag(wizard, "wish2").getView().findViewById(R.id.step01_wish_next).performClick();

        // The one-key sign-in has no carrier token here and fails, so the sign-in page opens.
        final Intent[] sign = new Intent[1];
        // Started.next hands each intent out once, so the one caught during the wait is kept.
        Ui.waitUntil("sign-in", () -> (sign[0] = Started.next(app, SignActivity.class)) != null);
        // The sign-in intent carries the pick flag and, as strings, the answers given so far: the
        // default country 44 and year 2025.
        assertTrue(sign[0].getBooleanExtra("is_pick_school", false));
        assertEquals("44", sign[0].getStringExtra("step01_param_country_id"));
        assertEquals("2025", sign[0].getStringExtra("step01_param_year_id"));
    }

    // ---- step 2 -------------------------------------------------------------------------

    @Test
    public void theProfileIsFilledInAndSavedThenTheTransitionOpens() {
        // The wish answers for user 1001 are stored before the hub loads its rows.
        new PickData(backend, "1001").wish("44", "2026", "g_senior", "uk_master", "授课型硕士");
        AppState.signIn(app, backend.store(), "1001");
        // visible() attaches the window so the rows and their shared-element views lay out.
        StepIndexActivity hub = Robolectric.buildActivity(StepIndexActivity.class, open("three_step", StepIndexActivity.class)).setup().visible().get();
        RecyclerView list = hub.findViewById(R.id.pick_step02_list);
        editIn(waitForRow(list, "本科均分")).setText("86");
        // A select row opens a picker dialog, which pickFirstOption confirms.
        row(list, "本科专业").findViewById(R.id.item_step02_select_content).performClick();
        pickFirstOption();
        row(list, "语言考试").findViewById(R.id.item_step02_select_content).performClick();
        pickFirstOption();
        // The test chosen brings its score input.
        editIn(waitForRow(list, "雅思成绩")).setText("7.0");

        row(list, "本科学校").findViewById(R.id.item_step02_select_content).performClick();
        // The school row starts the search for a result, so the result is handed back below
        // through receiveResult.
        Intent searchIntent = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(StepSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        StepSearchActivity search = Robolectric.buildActivity(StepSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.step_search_edit)).setText("北京");
        // Three matches for the partial name show the search answered before the full name is
        // typed and confirmed from the menu.
        Ui.waitUntil("the search", () -> ((RecyclerView) search.findViewById(R.id.step_search_list)).getAdapter().getItemCount() == 3);
        ((EditText) search.findViewById(R.id.step_search_edit)).setText("北京大学");
        shadowOf(search).clickMenuItem(R.id.menu_complete);
        assertTrue(search.isFinishing());
        // The test built both screens itself, so the search's result intent is delivered to the
        // hub by hand.
        shadowOf(hub).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The chosen school comes back into its row (the row's text is the shared element of the
        // search screen's transition).
        Ui.waitUntil("the chosen school", () -> row(list, "本科学校") != null
                && "北京大学".equals(((TextView) row(list, "本科学校").findViewById(R.id.item_step02_select_content)).getText().toString()));

        // Submitting saves the profile and finishes the hub, starting the transition by link;
        // nextTaskUri gives that link, whose path is checked.
        row(list, "生成选校方案").findViewById(R.id.item_step02_submit_pb).performClick();
        Ui.waitUntil("the transition", () -> hub.isFinishing());
        assertEquals("/pick_transition", Uri.parse(Started.nextTaskUri(app)).getPath());
        assertTrue(backend.store().user("1001").has_three_steps);
        assertTrue(UserInfoStore.getUserStatus(app).has_three_steps);
    }

    @Test
    public void anInvalidProfileAnswerIsNotSent() {
        new PickData(backend, "1001").wish("44", "2026", "g_senior", "uk_master", "授课型硕士");
        AppState.signIn(app, backend.store(), "1001");
        StepIndexActivity hub = Robolectric.buildActivity(StepIndexActivity.class, open("three_step", StepIndexActivity.class)).setup().visible().get();
        RecyclerView list = hub.findViewById(R.id.pick_step02_list);

        // 150 lies above the 0 to 100 range of the average score.
        editIn(waitForRow(list, "本科均分")).setText("150");
        row(list, "生成选校方案").findViewById(R.id.item_step02_submit_pb).performClick();
        Ui.idle();

        // The toast states the range, no save is logged and the hub stays open.
        assertEquals("请填写0-100之间的均分", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requested("POST", "/mobile/abroad/save_three_step"));
        assertFalse(hub.isFinishing());
    }

    // ---- transition, result, purposes ---------------------------------------------------

    @Test
    public void theTransitionCountsDownToTheSameProfileThenOpensTheResult() {
        // A full profile with score 86 is stored, so the transition has a summary to count
        // towards.
        new PickData(backend, "1001").wish("44", "2026", "g_senior", "uk_master", "授课型硕士").profile(profile("86"));
        AppState.signIn(app, backend.store(), "1001");
        PickSchoolTransitionActivity transition = Robolectric.buildActivity(PickSchoolTransitionActivity.class,
                open("pick_transition", PickSchoolTransitionActivity.class)).setup().visible().get();
        TextView finish = transition.findViewById(R.id.pick_transition_finish);

        Ui.waitUntil("the summary", () -> backend.requested("GET", "/mobile/zenbelio/show_recommend_summary"));
        // The server logs the request before it answers: wait for the app to have the answer.
        backend.awaitCalls();
        // Six seconds of main-looper time lets the countdown run out before the finish button is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(finish.isEnabled());
        // Imperial, UCL, Edinburgh, Manchester, Bristol and Birmingham fit a score of 86.
        assertEquals("765", ((TextView) transition.findViewById(R.id.pick_transition_num)).getText().toString());

        // Finishing opens the result by link; open() waits until PickSchoolResultActivity is
        // started.
        finish.performClick();
        assertTrue(transition.isFinishing());
        open("pick_school", PickSchoolResultActivity.class);
    }

    @Test
    public void theFourStagesPutTheirSchoolsIntoThePurposesWhichCanBeRemoved() {
        new PickData(backend, "1001").wish("44", "2026", "g_senior", "uk_master", "授课型硕士").profile(profile("86"));
        AppState.signIn(app, backend.store(), "1001");
        PickSchoolResultActivity result = Robolectric.buildActivity(PickSchoolResultActivity.class,
                open("pick_school", PickSchoolResultActivity.class)).setup().visible().get();
        // getDataSource stays null until the chart data has arrived.
        Ui.waitUntil("the chart", () -> result.getDataSource() != null);
        View next = result.findViewById(R.id.pick_result_step_btn);
        Ui.waitUntil("the step panel", () -> next != null && next.isShown());

        // Each tap moves current_state up by one, 1 to 4, and must fetch that stage's plan; after
        // the fourth, the purposes screen has been started.
        for (int stage = 1; stage <= 4; stage++) {
            // A final copy of the loop counter, which the lambda can capture.
            final int reached = stage;
            next.performClick();
            Ui.waitUntil("stage " + stage, () -> result.getDataSource().user_info.current_state == reached);
            // Lets the button's animation end before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(backend.requested("GET", "/mobile/zenbelio/get_pick_plan/" + stage));
        }
        Intent purposes = Started.next(app, PickPurposeActivity.class);
        assertNotNull(purposes);

        PickPurposeActivity list = Robolectric.buildActivity(PickPurposeActivity.class, purposes).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.pick_purpose_list);
        // Nine items, which must include the three group header rows checked next.
        Ui.waitUntil("the purposes", () -> rows.getAdapter().getItemCount() == 9);
        assertNotNull(row(rows, "冲刺院校"));
        assertNotNull(row(rows, "核心院校"));
        assertNotNull(row(rows, "保底院校"));

        // Removing this school sends its purpose id, 101, in the path and leaves eight items.
        row(rows, "帝国理工学院").findViewById(R.id.pick_purpose_item_remove).performClick();
        Ui.waitUntil("the removal", () -> rows.getAdapter().getItemCount() == 8);
        assertTrue(backend.requested("GET", "/mobile/zenbelio/purposes/remove/101"));
    }

    @Test
    public void aSchoolOfTheChartIsAddedAndRemovedAfterTheLastStage() {
        // stage(4) places the user past the last stage before the chart opens.
        new PickData(backend, "1001").wish("44", "2026", "g_senior", "uk_master", "授课型硕士").profile(profile("86")).stage(4);
        AppState.signIn(app, backend.store(), "1001");
        PickSchoolResultActivity result = Robolectric.buildActivity(PickSchoolResultActivity.class,
                open("pick_school", PickSchoolResultActivity.class)).setup().visible().get();
        Ui.waitUntil("the chart", () -> result.getDataSource() != null);
        ChartView chart = result.findViewById(R.id.pick_school_result_chart);

        // Oxford, the first row, is beyond the profile and not among the purposes.
        tapAt(chart, 100, 20);
        // One button both adds and removes; its label shows which action a tap will take.
        TextView add = result.findViewById(R.id.pick_result_update_btn);
        Ui.waitUntil("the school's panel", () -> add != null && add.isShown());
        assertEquals("牛津大学", ((TextView) result.findViewById(R.id.pick_result_update_cname)).getText().toString());
        assertEquals("加入意向院校", add.getText().toString());

        add.performClick();
        Ui.waitUntil("the purpose", () -> backend.requested("POST", "/mobile/zenbelio/purposes/add"));
        // The first university gets a cart_school_id once the add returns; the removal path
        // carries that id.
        Ui.waitUntil("the cart id", () -> result.getDataSource().chart.universities.get(0).cart_school_id != null);

        // Tapping the row again (a while later, not a double tap) binds the panel to it, now a
        // purpose: the button removes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapAt(chart, 100, 20);
        assertEquals("移出意向院校", add.getText().toString());
        // Built after the add, since the id only exists once the server has answered.
        final String remove = "/mobile/zenbelio/purposes/remove/" + result.getDataSource().chart.universities.get(0).cart_school_id;
        add.performClick();
        Ui.waitUntil("the removal", () -> backend.requested("GET", remove));
        // A cleared cart_school_id marks the row as a recommendation again.
        Ui.waitUntil("the row back to a recommendation", () -> result.getDataSource().chart.universities.get(0).cart_school_id == null);
    }

    @Test
    public void aPictureBannerUnderThePurposesShowsItsPicture() {
        // The banner's picture URL points at the test backend, which serves the image the load
        // fetches.
        backend.store().seed().getAsJsonObject("pick").getAsJsonObject("purposes_bottom")
                .addProperty("pic_url", backend.baseUrl() + "/img/720x128_E8734A.png");
        new PickData(backend, "1001").wish("44", "2026", "g_senior", "uk_master", "授课型硕士").profile(profile("86")).stage(4);
        AppState.signIn(app, backend.store(), "1001");
        // Opened with a plain intent rather than through open().
        PickPurposeActivity list = Robolectric.buildActivity(PickPurposeActivity.class, new Intent(app, PickPurposeActivity.class)).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.pick_purpose_list);
        Ui.waitUntil("the purposes", () -> rows.getAdapter().getItemCount() > 0);

        android.widget.ImageView picture = list.findViewById(R.id.bottom_img);
        // Here the banner, shown from within the list's layout, keeps its unmeasured size until
        // another layout (the next scroll's); the picture's load waits for that size.
        list.findViewById(R.id.pick_purpose_bottom).requestLayout();
        // A short idle runs the requested layout before the wait for the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Ui.waitUntil("the banner's picture", () -> picture.getDrawable() != null);
        assertTrue(picture.isShown());
    }

    @Test
    public void aCountryWithoutTheChartGoesStraightToThePurposes() {
        // Country 100001 has no chart, so the pick_school link must start the purposes screen
        // instead of the result; open() fails unless it does.
        new PickData(backend, "1001").wish("100001", "2026", "g_senior", "us_master", "硕士").profile(profile("88"));
        AppState.signIn(app, backend.store(), "1001");
        open("pick_school", PickPurposeActivity.class);
    }

    @Test
    public void theAdvisorPickShowsTheAdvisorAndCopiesTheWechatId() {
        AppState.signIn(app, backend.store(), "1001");
        AdvisorPickSchoolActivity advisor = Robolectric.buildActivity(AdvisorPickSchoolActivity.class,
                open("consult", AdvisorPickSchoolActivity.class)).setup().visible().get();
        TextView name = advisor.findViewById(R.id.advisor_pick_name);
        // The advisor's name arrives from the backend, and the wait ends once it is bound.
        Ui.waitUntil("the advisor", () -> "李老师".equals(name.getText().toString()));

        // Tapping the id copies it to the clipboard and shows a dialog offering to open the
        // messaging app, both asserted next.
        advisor.findViewById(R.id.advisor_pick_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("advisor_li", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开微信"));
    }
}
