/*
 * Exercises PopListActivity and PopWindowActivity with user 1001 signed in against the Backend
 * rule. Pop-up content arrives as JSON strings in intent extras: "pop_subscribe_list" holds image
 * pages, each carrying a task, and "pop_newcoupon_list" holds coupon groups. Tests check paging
 * and closing, task launch on a page tap, and coupon viewing with the seen report reaching the
 * server. They also check the CMD_POPUP task, which leads to the server's pop-up window.
 * Started.next returns the intent of the next started activity of a given class, and the tests
 * read extras from it.
 */
package com.evtetec.offer.pop;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.h5.H5StaticActivity;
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

import java.util.Map;
import java.util.Set;

import task.TaskLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Operations pop-ups: the pages of a named pop-up, closed one by one; new coupons, marked seen;
 * the server's pop-up windows.
 */
@RunWith(RobolectricTestRunner.class)
public class PopTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
        AppState.signIn(app, backend.store(), "1001");
    }

    @Test
    public void aPopupListShowsItsPagesAndCloseTakesThemAwayOneByOne() {
        // Two pages whose images are built on backend.baseUrl(), so they load from the rule's
        // server, each with a VIEW task.
        Intent intent = new Intent(app, PopListActivity.class).putExtra("pop_subscribe_list",
                "[{\"pic_url\":\"" + backend.baseUrl() + "/img/600x800_4A90D9.png\",\"task\":{\"keyType\":\"VIEW\",\"uri\":\"horizon://app.example/schools/3\"}},"
                        + "{\"pic_url\":\"" + backend.baseUrl() + "/img/600x800_F5A623.png\",\"task\":{\"keyType\":\"VIEW\",\"uri\":\"horizon://app.example/schools/4\"}}]");
        PopListActivity pop = Robolectric.buildActivity(PopListActivity.class, intent).setup().visible().get();
        ViewPager pager = pop.findViewById(R.id.pop_window_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // With two pages the indicator is visible. After one close the count drops to 1 and the
        // indicator is gone, and closing the last page finishes the activity.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.pop_window_pager_indicator).getVisibility());

        pop.findViewById(R.id.pop_window_close).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, pop.findViewById(R.id.pop_window_pager_indicator).getVisibility());
        pop.findViewById(R.id.pop_window_close).performClick();
        assertTrue(pop.isFinishing());
    }

    @Test
    public void nothingToShowClosesThePopupList() {
        // With no extras at all, the activity finishes during setup instead of showing an empty
        // pager.
        PopListActivity pop = Robolectric.buildActivity(PopListActivity.class, new Intent(app, PopListActivity.class)).setup().get();
        assertTrue(pop.isFinishing());
    }

    @Test
    public void aPageTapRunsItsTask() {
        Intent intent = new Intent(app, PopListActivity.class).putExtra("pop_subscribe_list",
                "[{\"pic_url\":\"" + backend.baseUrl() + "/img/600x800_4A90D9.png\",\"task\":{\"keyType\":\"VIEW\",\"uri\":\"horizon://app.example/schools/3\"}}]");
        PopListActivity pop = Robolectric.buildActivity(PopListActivity.class, intent).setup().visible().get();
        // Idling lets the page's image view be created and laid out before it is clicked.
        Ui.idle();
        pop.findViewById(R.id.pop_petition_img).performClick();

        // The tap launches TaskActivity with the page's task parcelled under "task_data"; its uri
        // is the one from the page's JSON.
        Task task = Started.next(app, TaskActivity.class).getParcelableExtra("task_data");
        assertEquals("horizon://app.example/schools/3", task.uri);
    }

    @Test
    public void newCouponsAreShownAndMarkedSeenWhenViewed() {
        Intent intent = new Intent(app, PopListActivity.class).putExtra("pop_newcoupon_list",
                "[{\"title\":\"送你2张优惠券\",\"btn_title\":\"立即查看\",\"coupon_list\":["
                        + "{\"cur_id\":\"c-11\",\"type\":\"2\",\"code\":\"A11\",\"name\":\"申请服务抵用券\",\"money\":200},"
                        + "{\"cur_id\":\"c-12\",\"type\":\"1\",\"code\":\"A12\",\"name\":\"签证服务折扣券\",\"money\":8.5}]}]");
        PopListActivity pop = Robolectric.buildActivity(PopListActivity.class, intent).setup().visible().get();
        Ui.idle();
        assertEquals("送你2张优惠券", ((TextView) pop.findViewById(R.id.pop_coupons_title)).getText().toString());

        // One click both opens the H5 screen of type my_coupons_h5 and finishes the pop-up.
        pop.findViewById(R.id.pop_coupons_btn).performClick();
        Intent coupons = Started.next(app, H5StaticActivity.class);
        assertNotNull(coupons);
        assertEquals("my_coupons_h5", coupons.getStringExtra("static_h5_type"));
        assertTrue(pop.isFinishing());

        // The server-side map goes from uid to the set of cur_ids marked seen. It fills when the
        // POST to coupon_read arrives, so the test waits for the request and then for both ids
        // under 1001.
        Map<String, Set<String>> read = backend.store().state("pop.coupons_read", java.util.HashMap::new);
        Ui.waitUntil("the seen report", () -> backend.requested("POST", "/mobile/apply_enhance/coupon_read"));
        Ui.waitUntil("coupons seen", () -> read.containsKey("1001") && read.get("1001").size() == 2);
        assertTrue(read.get("1001").contains("c-11"));
    }

    @Test
    public void thePopupWindowCardShowsItsContent() {
        // CMD_POPUP runs through TaskActivity, and the pop-up window activity is started
        // afterwards. The lambda therefore polls Started.next and keeps the intent in a
        // one-element array, because lambdas capture only effectively final locals.
        TaskLauncher.launchTask(app, new Task.Builder().setKeyType("CMD_POPUP").build(), "test");
        Robolectric.buildActivity(TaskActivity.class, Started.next(app, TaskActivity.class)).setup();
        final Intent[] found = new Intent[1];
        Ui.waitUntil("the pop-up window", () -> (found[0] = Started.next(app, PopWindowActivity.class)) != null);

        PopWindowActivity pop = Robolectric.buildActivity(PopWindowActivity.class, found[0]).setup().visible().get();
        Ui.idle();
        // The window's text comes from the server's answer, so its presence shows the content was
        // fetched and bound.
        assertNotNull(Ui.findText(pop, "三步完善背景，一键生成你的选校方案"));
        pop.findViewById(R.id.pop_window_close).performClick();
        assertTrue(pop.isFinishing());
    }
}
