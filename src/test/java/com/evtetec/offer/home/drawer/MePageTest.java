/*
 * Hosts DrawerFragment alone in a bare AppCompatActivity and checks the header text against the
 * user held by UserInfoStore. setUp marks the app as past the splash. The first test signs in
 * before showMePage; the signed-out test calls showMePage without signing in.
 */
package com.evtetec.offer.home.drawer;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtetec.model.UserInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.userinfo.UserInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.UserInfoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The "me" page's header: the signed-in user's name, kept up to date when the profile changes,
 * and the way into the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
    }

    /**
     * commitNow attaches the fragment synchronously, so its views can be found through host as
     * soon as this returns. android.R.id.content places the fragment in the activity's root.
     */
    private AppCompatActivity showMePage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DrawerFragment()).commitNow();
        return host;
    }

    @Test
    public void theHeaderFollowsTheSignedInUser() {
        AppState.signIn(app, backend.store(), "1001");
        AppCompatActivity host = showMePage();
        TextView name = host.findViewById(R.id.me_username);
        assertEquals("张同学", name.getText().toString());
        assertEquals("当前版本 5.6.3", ((TextView) host.findViewById(R.id.me_version)).getText().toString());

        // The changed user is saved through UserInfoStore, and the name is checked right after
        // with no idle or wait in between. The header therefore has to pick up the stored change
        // synchronously.
        UserInfo changed = UserInfoStore.getUserInfo(app);
        changed.username = "小张同学";
        UserInfoStore.saveUserInfo(app, changed);
        assertEquals("小张同学", name.getText().toString());

        // A tap on the name must start UserInfoActivity.
        name.performClick();
        assertNotNull(Started.next(app, UserInfoActivity.class));
    }

    @Test
    public void signedOutTheHeaderInvitesToSignIn() {
        AppCompatActivity host = showMePage();
        assertEquals("登录 / 注册", ((TextView) host.findViewById(R.id.me_username)).getText().toString());
    }
}
