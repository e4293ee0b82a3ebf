/*
 * Drives SignActivity's password sign-in and password reset against the fake backend, which holds
 * the users, their passwords and the codes it issues. Each screen is a fragment swapped into one
 * container. Helpers open the login fragment and fill and submit it, or walk through
 * forgot-password, code entry and reset. Tests check the end state in three places: whether the
 * activity finished, what the stored prefs and user info hold, and what the backend recorded or
 * changed.
 */
package com.evtetec.offer.sign;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.sign.forgetpwd.ForgetPwdFragment;
import com.evtetec.offer.sign.forgetpwd.ResetPwdFragment;
import com.evtetec.offer.sign.login.LoginFragment;
import com.evtetec.offer.sign.phoneverify.PhoneVerifyCodeFragment;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Screens;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.PrefsMigration;
import app.user.UserInfoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sign in with account and password (SignActivity -> LoginFragment), and the forgotten password
 * (-> ForgetPwdFragment -> PhoneVerifyCodeFragment -> ResetPwdFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Past the splash but not signed in, so SignActivity shows its forms.
        AppState.pastSplash(app);
    }

    private SignActivity openLogin() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent(app, SignActivity.class)).setup().get();
        // Waits until the login fragment sits in the switch container before any field is typed.
        Screens.waitFor(sign, R.id.signin_switch_container, LoginFragment.class);
        return sign;
    }

    private void login(SignActivity sign, String account, String password) {
        Screens.type(sign, R.id.login_username_edt, account);
        Screens.type(sign, R.id.login_userpwd_edt, password);
        // The agreement box is ticked before every submit.
        Screens.check(sign, R.id.login_user_check);
        Screens.tap(sign, R.id.login_action);
    }

    @Test
    public void accountAndPasswordSignInOpensSchools() {
        SignActivity sign = openLogin();
        login(sign, "13800000001", "abc12345");

        // The sign screen finishing marks success, and the next task's path shows where the user
        // is sent.
        Ui.waitUntil("schools", () -> sign.isFinishing());
        assertEquals("1001", UserInfoStore.getUserInfo(app).uid);
        // The account name is kept in user prefs for the next visit.
        assertEquals("13800000001", PrefsMigration.getUserPrefs().getUserAccount(app).loginName);
        assertEquals("horizon:/schools", Started.nextTaskPath(app));
    }

    @Test
    public void theSavedAccountIsFilledIn() {
        SignActivity first = openLogin();
        login(first, "13800000001", "abc12345");
        Ui.waitUntil("schools", () -> first.isFinishing());

        SignActivity sign = openLogin();
        // The reopened screen is filled from the saved account, checked here to begin with the
        // saved number.
        assertTrue(Ui.findText(sign, "138").getText().toString().startsWith("13800000001"));
        assertTrue(sign.findViewById(R.id.login_action).isEnabled());
    }

    @Test
    public void aBadPasswordShowsTheServersMessage() {
        SignActivity sign = openLogin();
        login(sign, "13800000001", "wrongpass");

        // The server's message is shown as it stands, the user stays signed out and the screen
        // stays open.
        TextView error = sign.findViewById(R.id.login_error);
        Ui.waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("账号或密码错误", error.getText().toString());
        assertFalse(PrefsMigration.getUserPrefs().isLoggedIn(app));
        assertFalse(sign.isFinishing());
    }

    @Test
    public void aPasswordOutsideSixToTwentyFourCharactersIsNotSent() {
        SignActivity sign = openLogin();
        // "abc" has 3 characters, under the minimum of 6, so the error is set at once, with no
        // waiting.
        login(sign, "13800000001", "abc");

        TextView error = sign.findViewById(R.id.login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("密码须为6-24位", error.getText().toString());
        // Idling first lets any queued call run, so a missing login request is a real absence.
        Ui.idle();
        assertFalse(backend.requested("POST", "/mobile/user/login"));
    }

    @Test
    public void anUnverifiedMobileGoesThroughCodeVerification() {
        SignActivity sign = openLogin();
        // In the seed this account's mobile is unverified, so sign-in goes to code entry, with the
        // code sent to 13800000003.
        login(sign, "wanglei_abroad", "wang2024");

        Screens.waitFor(sign, R.id.signin_switch_container, PhoneVerifyCodeFragment.class);
        Ui.waitUntil("the code", () -> backend.store().lastCode("13800000003") != null);
        // awaitCalls lets the code request finish before the code is typed.
        backend.awaitCalls();
        Screens.typeCode(sign, R.id.phone_verify_code, "1234");
        Screens.tap(sign, R.id.phone_verify_code_ok);

        Ui.waitUntil("schools", () -> sign.isFinishing());
        assertTrue(backend.requested("POST", "/mobile/user/verify_mobile"));
        // Verification marks user 1003 as verified in the store.
        assertTrue(backend.store().user("1003").has_verified_mobile);
        assertEquals("horizon:/schools", Started.nextTaskPath(app));
    }

    /**
     * Walks the forgot-password path: phone entered, code 1234 accepted, then waits for the reset
     * form.
     */
    private SignActivity openResetPassword() {
        SignActivity sign = openLogin();
        Screens.tap(sign, R.id.forget_pwd_action);
        Screens.waitFor(sign, R.id.signin_switch_container, ForgetPwdFragment.class);
        Screens.type(sign, R.id.forget_pwd_phone, "13800000001");
        Screens.tap(sign, R.id.forget_pwd_ok);
        Screens.waitFor(sign, R.id.signin_switch_container, PhoneVerifyCodeFragment.class);
        Screens.typeCode(sign, R.id.phone_verify_code, "1234");
        Screens.tap(sign, R.id.phone_verify_code_ok);
        Screens.waitFor(sign, R.id.signin_switch_container, ResetPwdFragment.class);
        return sign;
    }

    @Test
    public void aForgottenPasswordIsResetWithACode() {
        SignActivity sign = openResetPassword();
        Screens.type(sign, R.id.resetpwd_userpwd_edt1, "newpass99");
        Screens.type(sign, R.id.resetpwd_userpwd_edt2, "newpass99");
        Screens.tap(sign, R.id.resetpwd_action);

        Ui.waitUntil("schools", () -> sign.isFinishing());
        // The new password lands in the store, and the user ends up signed in.
        assertEquals("newpass99", backend.store().user("1001").password);
        assertTrue(PrefsMigration.getUserPrefs().isLoggedIn(app));
        assertEquals("horizon:/schools", Started.nextTaskPath(app));
    }

    @Test
    public void mismatchedOrShortNewPasswordsAreRefused() {
        SignActivity sign = openResetPassword();
        TextView error = sign.findViewById(R.id.resetpwd_error);

        // The mismatch is tried first; the second try on the same form replaces the error text
        // with the length rule.
        Screens.type(sign, R.id.resetpwd_userpwd_edt1, "newpass99");
        Screens.type(sign, R.id.resetpwd_userpwd_edt2, "newpass98");
        Screens.tap(sign, R.id.resetpwd_action);
        assertEquals("两次输入的密码不一致", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());

        Screens.type(sign, R.id.resetpwd_userpwd_edt1, "abc");
        Screens.type(sign, R.id.resetpwd_userpwd_edt2, "abc");
        Screens.tap(sign, R.id.resetpwd_action);
        assertEquals("密码须为6-24位", error.getText().toString());

        Ui.idle();
        // Neither refusal reached the backend, so user 1001 keeps the seeded password.
        assertFalse(backend.requested("POST", "/mobile/user/change_pwd"));
        assertEquals("abc12345", backend.store().user("1001").password);
    }
}
