/*
 * Covers the today card page and the journey page of the apply tab. setUp signs in user 1001 with
 * the UK as wish country before each test, and each test opens its page with
 * ApplyTesting.openCard. The journey test edits the seed before opening the page. It then follows
 * the share button through the task it queues, into TaskActivity and on to the share sheet.
 */
package com.evtetec.offer.home.apply;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.task.TaskActivity;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import cn.sharesdk.onekeyshare.ShareSheetActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The "today" page (today's cards, the country's recommendations, the flipper of
 * recent offers) and sharing the study journey from its page.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayAndJourneyTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplyTesting.signedIn(app, backend.store(), "1001");
    }

    @Test
    public void todayShowsTheCardsTheRecommendationsAndTheOfferFlipper() {
        CardTodayFragment today = ApplyTesting.openCard(app, "今日", CardTodayFragment.class);
        RecyclerView list = today.getView().findViewById(R.id.today_list);
        // Today's own cards and the recommendations are waited for separately, because each
        // arrives on its own.
        Ui.waitUntil("today's cards", () -> ApplyTesting.row(list, "确认选校方案") != null);
        assertNotNull(ApplyTesting.row(list, "我的待办"));
        Ui.waitUntil("the recommendations", () -> ApplyTesting.row(list, "英国硕士申请全流程") != null);
        assertNotNull(ApplyTesting.row(list, "英国申请顾问 李老师"));
        ViewFlipper offers = today.getView().findViewById(R.id.loopPlay);
        // The flipper holds one child per recent offer, and two are expected from the seed.
        Ui.waitUntil("the offer tips", () -> offers.getChildCount() == 2);
        assertNotNull(Ui.findText(offers.getChildAt(0), "王同学获得伦敦大学学院 offer"));
        // the flipper turns through the offers on its own
        assertTrue(offers.isFlipping());
        // The day label is only checked to be non-empty.
        assertTrue(((TextView) today.getView().findViewById(R.id.day)).getText().length() > 0);
    }

    @Test
    public void theJourneyIsSharedFromItsPage() {
        // The school confirmed on day 20 (not the seed's 30), the application sent on day 45.
        backend.store().seed().getAsJsonObject("apply").getAsJsonObject("course").getAsJsonObject("1001")
                .getAsJsonObject("first_confirm_info").addProperty("days", "20");
        CardUserCourseFragment journey = ApplyTesting.openCard(app, "用户历程", CardUserCourseFragment.class);
        RecyclerView list = journey.getView().findViewById(R.id.card_course_details);
        Ui.waitUntil("the journey", () -> ApplyTesting.row(list, "爱丁堡大学") != null);
        // The material stage shows the days between confirming and sending: 45 − 20 = 25 with the
        // edited seed.
        assertNotNull(ApplyTesting.row(list, "用时 25 天完成材料"));
        // Drains the screens started while opening, so the next TaskActivity intent read is the
        // share task.
        while (Started.next(app) != null) {
            // screens the home screen started on its own
        }
        journey.getView().findViewById(R.id.card_course_share).performClick();
        // The share button queues a task for TaskActivity that carries the command, the backend's
        // share page and the title in its parcelable task data.
        Intent share = Started.next(app, TaskActivity.class);
        Task task = share.getParcelableExtra("task_data");
        assertEquals("CMD_SHARE", task.keyType);
        assertEquals(backend.baseUrl() + "/pages/share.html", task.params.share_url);
        assertEquals("我的留学历程", task.params.share_title);

        // The task runs with the application context; the share sheet opens over its own screen.
        Robolectric.buildActivity(TaskActivity.class, share).setup();
        final Intent[] sheet = new Intent[1];
        // The assignment inside the poll keeps the found intent; the sheet appears only after
        // TaskActivity's work has queued it.
        Ui.waitUntil("the share sheet", () -> (sheet[0] = Started.next(app, ShareSheetActivity.class)) != null);
        Robolectric.buildActivity(ShareSheetActivity.class, sheet[0]).setup();
        // The sheet shows its targets as a list dialog, and only the first item is checked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("微信好友", dialog.getListView().getAdapter().getItem(0));
    }
}
