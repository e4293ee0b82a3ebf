/*
 * Tests the push pipeline with user 1001 signed in. The Getui and Xiaomi SDK entry points are
 * called directly, and effects are read from three places: device records and the "push.reads"
 * list in the backend store, the shadow NotificationManager, and launched intents via
 * Started.next. In a message, hor_task lists tasks, hor_default picks the one that runs, hor_id is
 * the id reported as read, and aps carries the title and text. device() and reads() look up the
 * store entries the assertions need.
 */
package com.evtetec.offer.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evtetec.model.Task;
import com.evtetec.offer.push.receiver.OfferPushReceiver;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.task.TaskActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the device registers its Getui client id and Xiaomi registration id; a message shows a
 * notification (Getui) or arrives as a tap (Xiaomi), and opening it runs its task and reports the
 * read.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * One task opening school 5, default index 0, id p-1, with the notification title and text
     * under aps.
     */
    private static final String MESSAGE = "{\"hor_id\":\"p-1\",\"hor_default\":\"0\","
            + "\"hor_task\":[{\"keyType\":\"VIEW\",\"uri\":\"horizon://app.example/schools/5\"}],"
            + "\"aps\":{\"alert\":\"录取结果更新\",\"content\":\"点击查看你的申请进度\"}}";

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
        AppState.signIn(app, backend.store(), "1001");
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Linear search for the first registered device whose field equals value as a string; it
     * returns null when none matches, which the waitUntil lambdas treat as not yet registered.
     */
    private JsonObject device(String field, String value) {
        for (JsonObject d : backend.store().devices()) {
            if (d.has(field) && value.equals(d.get(field).getAsString())) {
                return d;
            }
        }
        return null;
    }

    private List<JsonObject> reads() {
        // Read reports recorded by the backend; each is a JSON object whose notify_id, client_id
        // and uid the tests check.
        return backend.store().state("push.reads", java.util.ArrayList::new);
    }

    @Test
    public void theGetuiClientIdRegistersTheDevice() {
        PushManager.getInstance().deliverClientId(app, "gt-client-7");

        // Registration reaches the server asynchronously, so the test polls until the device
        // appears. It is stored with the signed-in uid and device_type android.
        Ui.waitUntil("the device", () -> device("gt_client_id", "gt-client-7") != null);
        JsonObject d = device("gt_client_id", "gt-client-7");
        assertEquals("1001", d.get("uid").getAsString());
        assertEquals("android", d.get("device_type").getAsString());
    }

    @Test
    public void theXiaomiRegistrationIdRegistersTheDeviceWithTheGetuiId() {
        PushManager.getInstance().deliverClientId(app, "gt-client-8");
        // The Xiaomi id is delivered after the Getui id, and the device record found by mi_reg_id
        // carries both ids.
        MiPushClient.deliverRegisterResult(app, "mi-reg-8");

        Ui.waitUntil("the device", () -> device("mi_reg_id", "mi-reg-8") != null);
        assertEquals("gt-client-8", device("mi_reg_id", "mi-reg-8").get("gt_client_id").getAsString());
    }

    @Test
    public void aGetuiMessageShowsANotificationThatOpensItsTaskAndReportsTheRead() {
        PushManager.getInstance().deliverClientId(app, "gt-client-9");
        // A client id is delivered first so the later read report can include client_id.
        PushManager.getInstance().deliverMessage(app, MESSAGE.getBytes(StandardCharsets.UTF_8));

        // A Getui message shows exactly one notification, titled from aps.alert with text from
        // aps.content.
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("录取结果更新", shadowOf(notification).getContentTitle().toString());
        assertEquals("点击查看你的申请进度", shadowOf(notification).getContentText().toString());

        // The tap: the notification's intent starts TaskActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TaskActivity.class.getName(), open.getComponent().getClassName());
        // Opening TaskActivity with the saved intent does three things: it clears the
        // notification, runs the task at index 0 (SchoolInfoActivity with id 5 taken from the
        // uri), and sends a read report carrying push id, client id and uid.
        Robolectric.buildActivity(TaskActivity.class, open).setup();

        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(5, Started.next(app, SchoolInfoActivity.class).getIntExtra("com.evtetec.offerschool_info_id", -1));
        Ui.waitUntil("the read report", () -> !reads().isEmpty());
        assertEquals("p-1", reads().get(0).get("notify_id").getAsString());
        assertEquals("gt-client-9", reads().get(0).get("client_id").getAsString());
        assertEquals("1001", reads().get(0).get("uid").getAsString());
    }

    @Test
    public void aXiaomiNotificationTapOpensItsTaskAndReportsTheRead() {
        MiPushMessage message = new MiPushMessage();
        message.setContent(MESSAGE);
        MiPushClient.deliverNotificationClicked(app, message);

        // A Xiaomi click shows no notification; it starts TaskActivity directly, with push_id and
        // push_title extras taken from the message.
        Intent open = Started.next(app, TaskActivity.class);
        assertNotNull(open);
        assertEquals("p-1", open.getStringExtra("push_id"));
        assertEquals("录取结果更新", open.getStringExtra("push_title"));
        Robolectric.buildActivity(TaskActivity.class, open).setup();

        assertNotNull(Started.next(app, SchoolInfoActivity.class));
        Ui.waitUntil("the read report", () -> !reads().isEmpty());
        assertEquals("p-1", reads().get(0).get("notify_id").getAsString());
    }

    @Test
    public void aMessageWithoutTasksOpensTheSchoolsTabAndAnIndexPastTheEndTheFirstTask() {
        // With no hor_task, the task falls back to a VIEW on the /schools path. The second half
        // uses hor_default 5 with only two tasks, an index out of range, and the first task is
        // used.
        PushManager.getInstance().deliverMessage(app, "{\"hor_id\":\"p-2\",\"aps\":{\"alert\":\"早安\"}}".getBytes(StandardCharsets.UTF_8));
        Task task = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent().getParcelableExtra("push_data");
        assertEquals("VIEW", task.keyType);
        assertEquals("/schools", android.net.Uri.parse(task.uri).getPath());

        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"hor_id\":\"p-3\",\"hor_default\":\"5\",\"hor_task\":["
                + "{\"keyType\":\"VIEW\",\"uri\":\"horizon://app.example/schools/1\"},"
                + "{\"keyType\":\"VIEW\",\"uri\":\"horizon://app.example/schools/2\"}]}");
        MiPushClient.deliverNotificationClicked(app, message);
        Task first = Started.next(app, TaskActivity.class).getParcelableExtra("push_data");
        assertEquals("horizon://app.example/schools/1", first.uri);
    }

    @Test
    public void anOpenedPushWithoutAnIdIsNotReported() {
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"hor_task\":[{\"keyType\":\"VIEW\",\"uri\":\"horizon://app.example/schools/3\"}]}");
        MiPushClient.deliverNotificationClicked(app, message);
        // Without hor_id the task still runs, but no push_read POST is made; Ui.idle lets any
        // pending request go out before the check.
        Robolectric.buildActivity(TaskActivity.class, Started.next(app, TaskActivity.class)).setup();

        assertNotNull(Started.next(app, SchoolInfoActivity.class));
        Ui.idle();
        assertFalse(backend.requested("POST", "/mobile/push/push_read"));
    }

    @Test
    public void theLegacyReceiverShowsARepeatedPushOnlyOnce() {
        OfferPushReceiver receiver = new OfferPushReceiver();
        // The same payload (same uid, pushtime and content) arrives twice, and only one
        // notification is shown.
        receiver.onMessage(app, "{\"pushtype\":1,\"uid\":\"1001\",\"pushtime\":1,\"content\":\"新消息\"}", null);
        receiver.onMessage(app, "{\"pushtype\":1,\"uid\":\"1001\",\"pushtime\":1,\"content\":\"新消息\"}", null);

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新消息", shadowOf(shown.get(0)).getContentText().toString());
    }
}
