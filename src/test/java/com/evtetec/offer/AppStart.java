/*
 * Drives the app from launch through at most eight screens and records each one. Every step
 * settles the main looper, prints the backend requests seen since the last print, dumps and saves
 * the screen, answers any showing dialog, and then follows the next started activity. The fields
 * shot and served carry the file numbering and the print position across steps. The qualifiers
 * give a 360 by 720 dp screen at xhdpi, which is 720 by 1440 pixels, and native graphics mode
 * makes draw put real pixels into the PNGs.
 */
package com.evtetec.offer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.network.ApiHosts;
import app.storage.PrefsMigration;
import backend.StubServer;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.evtetec.offer.testing.AppState;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): a fresh install under Robolectric, the
 * manifest's Application created first, the backend stand-in started on 127.0.0.1 and the stored
 * base URL pointed at it, then the launcher started the way Android starts it. Each screen it
 * reaches is printed and saved as target/start/NN-Screen.png. A dialog asking for consent is
 * answered "agree" unless -Dstart.agree=false; -Dstart.user=UID starts with that seed user signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    private static final File OUT = new File("target/start");
    /**
     * Counts saved images. It is incremented before use, so the first file is numbered 01.
     */
    private int shot;
    private StubServer server;
    /**
     * Counts how many entries of server.requests() are already printed, so each request is printed
     * once, at the first screen shown after it.
     */
    private int served;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, new File("src/test/resources/backend/seed.json"));
        try {
            ApiHosts.setBaseUrl(app, server.baseUrl());
            // Bugly reports to the stand-in too, and its upgrade module runs in this process.
            CrashReport.setServerUrl(server.baseUrl() + "/bugly");
            Beta.initProcessName = String.valueOf(android.os.Process.myPid());
            System.out.println("Backend stand-in: " + server.baseUrl());
            // An empty value, which is the default, skips the seeding block and leaves a fresh
            // install.
            String uid = System.getProperty("start.user", "");
            if (!uid.isEmpty()) {
                // A user who agreed, signed in and chose an intention country on an earlier run
                // (null stores the app's own default country).
                PrefsMigration.getAppPrefs().setPrivacyRun(app, true);
                AppState.signIn(app, server.store(), uid);
                PrefsMigration.getUserPrefs().saveWishCountry(app, null);
                System.out.println("Signed in as seed user " + uid);
            }
            OUT.mkdirs();

            // Resolves the launcher activity through the package manager instead of naming it;
            // get(0) throws when no launcher activity is declared.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            launch.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
            Activity activity = launch(launch);
            // Any value other than exactly false, including no property at all, means agree.
            boolean agree = !"false".equals(System.getProperty("start.agree"));
            // Limited to eight steps, so a screen that keeps opening dialogs or activities can't
            // loop forever; a null activity also ends the loop.
            for (int step = 0; step < 8 && activity != null; step++) {
                settle();
                // Read before the screen is printed, so a dialog the screen opened while settling
                // is caught in the same step. The latest dialog may already be dismissed, which is
                // why isShowing is checked below.
                Dialog dialog = ShadowDialog.getLatestDialog();
                show(activity);
                if (dialog != null && dialog.isShowing()) {
                    show(dialog);
                    View answer = find(dialog.getWindow().getDecorView(), agree);
                    // No matching button means the dialog can't be answered, so the run stops
                    // here.
                    if (answer == null) break;
                    System.out.println("> tap \"" + ((TextView) answer).getText() + "\"");
                    answer.performClick();
                    settle();
                    if (activity.isFinishing()) System.out.println(name(activity) + " finished");
                }
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    // The run ends when the screen finished without starting another.
                    if (activity.isFinishing() || dialog == null || !dialog.isShowing()) break;
                    // A dialog was answered and the screen stayed, so the next step looks again
                    // for a new dialog or screen.
                    continue;
                }
                // The previous activity is left as it is; only the newly started one is followed.
                activity = launch(next);
            }
            // Shows the last screen once more, unless it finished, to catch anything that arrived
            // after its last step.
            if (activity != null && !activity.isFinishing()) {
                settle();
                show(activity);
            }
        } finally {
            // Stops the server even when a step throws.
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component. setup runs create, start, post-create,
        // resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("\n=== start " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper while the app waits for the stand-in backend's answers. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of an idle followed by a 100 ms sleep give the backend about three
        // seconds, and callbacks posted to the main looper run between the sleeps.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity) throws Exception {
        List<String> requests = server.requests();
        for (; served < requests.size(); served++) System.out.println("  (backend: " + requests.get(served) + ")");
        View root = activity.getWindow().getDecorView();
        System.out.println("--- screen " + name(activity) + (activity.isFinishing() ? " (finishing)" : ""));
        print(root, "  ");
        save(root, name(activity));
    }

    private void show(Dialog dialog) throws Exception {
        View root = dialog.getWindow().getDecorView();
        System.out.println("--- dialog");
        print(root, "  ");
        save(root, "Dialog");
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private static void print(View view, String indent) {
        // A hidden view skips its whole subtree, and empty texts are skipped too; every line gets
        // the same indent whatever its depth.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Newlines become spaces, so each text stays on one printed line.
            if (text != null && text.length() > 0) System.out.println(indent + text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    /** The clickable text that agrees (or, when agree is false, the one that declines). */
    private static View find(View view, boolean agree) {
        if (view instanceof TextView && view.isClickable() && view.getVisibility() == View.VISIBLE) {
            String text = String.valueOf(((TextView) view).getText()).trim();
            // The first decline label itself contains the agreeing word, so agree mode must rule
            // out declines before the contains test.
            boolean declines = text.equals("不同意") || text.equals("拒绝") || text.startsWith("暂不");
            // Labels over six characters are ignored, so a long consent text that merely contains
            // the word is never tapped. The search is depth-first, so the first match in tree
            // order wins.
            if (text.length() <= 6 && (agree ? !declines && text.contains("同意") : declines)) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), agree);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void save(View root, String name) throws Exception {
        // A view not yet laid out has zero size and would make createBitmap throw, so it is
        // skipped and no file is written.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third saved image, if it is a dialog, becomes 03-Dialog.png.
        File file = new File(OUT, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [saved " + file + "]");
    }
}
