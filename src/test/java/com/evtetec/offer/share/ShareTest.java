/*
 * Opens the invite poster screen and follows its share through the task screen to the share sheet.
 * The poster activity fetches its data from the backend, the poster is saved as a file, and
 * TaskActivity is started with a CMD_SHARE task. The test then builds the task activity, and the
 * share sheet it starts, from the recorded intents. Native graphics and a fixed screen size and
 * density are set for the whole class, so the poster is drawn with real pixels.
 */
package com.evtetec.offer.share;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import cn.sharesdk.onekeyshare.ShareSheetActivity;
import com.evtetec.model.Task;
import com.evtetec.offer.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invite poster: its image and QR code load from the server, the poster is captured to a file
 * and handed to a share task.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ShareTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
        AppState.signIn(app, backend.store(), "1001");
        // Granted before the activity starts, so its permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // As on a device, the shared storage has its camera folder.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
    }

    @Test
    public void theInvitePosterIsCapturedAndShared() {
        // visible() attaches the window, so the poster's views are measured and drawn.
        ShareWithFriendsActivity poster = Robolectric.buildActivity(ShareWithFriendsActivity.class).setup().visible().get();
        Ui.waitUntil("the poster", () -> backend.requested("GET", "/mobile/user/share_app"));

        final Intent[] shared = new Intent[1];
        // Each attempt moves the main looper's clock forward 500 ms, so work posted with a delay
        // can run, then looks for a started task screen.
        Ui.waitUntil("the share task", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return (shared[0] = Started.next(app, TaskActivity.class)) != null;
        });
        // share_image must be a path that exists on disk, which shows the capture was written.
        Task task = shared[0].getParcelableExtra("task_data");
        assertEquals("CMD_SHARE", task.keyType);
        assertNotNull(task.params.share_image);
        assertTrue(new File(task.params.share_image).exists());

        // An image alone, with no link: the share sheet opens with it.
        Robolectric.buildActivity(TaskActivity.class, shared[0]).setup();
        final Intent[] sheet = new Intent[1];
        Ui.waitUntil("the share sheet", () -> (sheet[0] = Started.next(app, ShareSheetActivity.class)) != null);
        // Building the sheet shows its dialog, the latest dialog Robolectric recorded.
        Robolectric.buildActivity(ShareSheetActivity.class, sheet[0]).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theShareButtonSharesThePosterAgain() {
        ShareWithFriendsActivity poster = Robolectric.buildActivity(ShareWithFriendsActivity.class).setup().visible().get();
        // Waits out the first share task, so the next one found must come from the menu tap.
        Ui.waitUntil("the share task", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return Started.next(app, TaskActivity.class) != null;
        });

        // Taps the toolbar's share item through the activity's shadow.
        shadowOf(poster).clickMenuItem(R.id.common_white_share);

        final Intent[] again = new Intent[1];
        Ui.waitUntil("the second share task", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return (again[0] = Started.next(app, TaskActivity.class)) != null;
        });
        assertEquals("CMD_SHARE", ((Task) again[0].getParcelableExtra("task_data")).keyType);
    }
}
