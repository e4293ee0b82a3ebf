/*
 * Checks the profile screens end to end against the Backend rule's server. setUp marks the app as
 * past its splash and signs user 1001 in. Each test then drives UserInfoActivity or
 * UserNameActivity with Robolectric and compares the local UserInfoStore with the backend store.
 * The avatar test plays the gallery and crop apps itself: it answers each intent started for a
 * result with files it writes, and with the Gallery provider registered under the media authority.
 * Server replies come back on other threads, so tests wait with Ui.waitUntil before reading either
 * store.
 */
package com.evtetec.offer.userinfo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evtetec.offer.R;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.evtetec.offer.username.UserNameActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.storage.PrefsMigration;
import app.user.UserInfoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile: a new avatar from the gallery, a new name, and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Gives each test its own backend and store. Tests read user 1001 back from the store to see
     * what reached the server.
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both calls run before any activity is built, so every screen opens already signed in.
        AppState.pastSplash(app);
        AppState.signIn(app, backend.store(), "1001");
    }

    @Test
    public void showsTheSignedInUser() {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("张同学", ((TextView) profile.findViewById(R.id.user_info_name)).getText().toString());
        assertEquals("13800000001", ((TextView) profile.findViewById(R.id.user_info_mobile)).getText().toString());
    }

    @Test
    public void aGalleryPictureBecomesTheNewAvatar() throws Exception {
        // Granted up front so that no runtime permission request stands between the avatar taps
        // and the gallery intent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Kept so the uploaded avatar can be told apart from the old one.
        String before = UserInfoStore.getUserInfo(app).avatar;

        profile.findViewById(R.id.user_info_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_open_picture).performClick();
        // Takes the intent that the dialog's gallery choice started, so it can be answered later
        // with receiveResult.
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        // The gallery answers with a picture of the media store.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/pic_7.jpg");
        // Creates the DCIM directory under external storage, which may not exist yet in the test
        // file system.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 9, 9});
        }
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers Gallery under the media authority, so the app's query for the picked content
        // uri returns this file's path.
        Robolectric.buildContentProvider(Gallery.class).create("media").get().path = picture.getAbsolutePath();
        // Answers the gallery request with the picked content uri, as a picker returns it.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop step writes the picture where the app asked for it.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // The app names its crop output file in EXTRA_OUTPUT. The test writes bytes there itself
        // because no crop app runs.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4});
        }
        // A null data intent is enough, because the app reads the cropped picture from the output
        // file it chose.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The upload goes over HTTP, so the stored avatar only changes after the reply is posted
        // back to the main thread.
        Ui.waitUntil("the new avatar", () -> !UserInfoStore.getUserInfo(app).avatar.equals(before));
        String avatar = UserInfoStore.getUserInfo(app).avatar;
        // A new url under the backend's /uploads/ path shows the picture went through the server
        // rather than staying local.
        assertTrue(avatar.startsWith(backend.baseUrl() + "/uploads/"));
        assertEquals(avatar, backend.store().user("1001").avatar);
        assertNotEquals(before, avatar);
    }

    /**
     * Opens the profile, taps the name row and builds the editor from the intent the profile
     * started, so the editor gets the same extras the app passes.
     */
    private UserNameActivity openNameEditor() {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.user_info_name_container).performClick();
        Intent edit = Started.next(app, UserNameActivity.class);
        return Robolectric.buildActivity(UserNameActivity.class, edit).setup().get();
    }

    private static void complete(UserNameActivity editor) {
        Toolbar toolbar = editor.findViewById(R.id.common_toolbar);
        Menu menu = toolbar.getMenu();
        // Runs the toolbar's complete item as a tap would. performIdentifierAction returns false
        // when no item handles the id, which fails the test here.
        assertTrue(menu.performIdentifierAction(R.id.menu_complete, 0));
    }

    @Test
    public void aNewNameIsSavedAndShown() {
        UserNameActivity editor = openNameEditor();
        EditText name = editor.findViewById(R.id.username_edt);
        assertEquals("张同学", name.getText().toString());

        name.setText("小张同学");
        complete(editor);

        // The editor finishes once the save reply arrives, so its finishing marks that the server
        // answered.
        Ui.waitUntil("the saved name", () -> editor.isFinishing());
        assertEquals("小张同学", backend.store().user("1001").username);
        assertEquals("小张同学", UserInfoStore.getUserInfo(app).username);
    }

    @Test
    public void aNameIsCutToFifteenCharacters() {
        UserNameActivity editor = openNameEditor();
        EditText name = editor.findViewById(R.id.username_edt);

        // Eighteen characters go in. The field keeps fifteen, and the counter shows the limit
        // reached.
        name.setText("一二三四五六七八九十一二三四五六七八");

        assertEquals(15, name.length());
        assertEquals("15/15", ((TextView) editor.findViewById(R.id.username_length_tv)).getText().toString());
    }

    @Test
    public void anExpiredSessionSignsTheUserOut() {
        // Ends every server session of user 1001, so the next authenticated request is refused
        // while the app still holds its old token.
        backend.store().endSessions(backend.store().user("1001"));
        UserNameActivity editor = openNameEditor();
        ((EditText) editor.findViewById(R.id.username_edt)).setText("新名字");
        complete(editor);

        Ui.waitUntil("the sign-out", () -> !PrefsMigration.getUserPrefs().isLoggedIn(app));
        assertEquals(null, UserInfoStore.getUserInfo(app).uid);
        // The refused request left the server's name unchanged.
        assertEquals("张同学", backend.store().user("1001").username);
    }

    @Test
    public void logOutFromTheProfile() {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.user_info_logout).performClick();
        // Looks for the exact, clickable label inside the dialog's own window.
        Ui.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        assertTrue(profile.isFinishing());
        assertFalse(PrefsMigration.getUserPrefs().isLoggedIn(app));
        // Signing out hands a login task to TaskActivity. Comparing only the scheme and path keeps
        // the check independent of the host the app builds.
        assertEquals("horizon:/login", Started.nextTaskPath(app));
    }

    /** The media store's answer for the picked picture: its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test after the provider is built. query returns it for any uri.
         */
        String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Always answers one row with only the DATA column, whatever uri, projection or
            // selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
