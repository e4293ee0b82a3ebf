/*
 * Covers the account and security screen for seed user 1001, who is signed in before each test.
 * Each test builds the screen fresh, acts through taps and dialogs, and then checks both the UI
 * and the server's store or the saved login. The password change runs three fragments in one
 * container. Logout and closing the account both end at the login task path, and a rejected close
 * leaves the user signed in.
 */
package com.evtetec.offer.accountsecurity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtetec.offer.R;
import com.evtetec.offer.phonereplace.PhoneReplaceActivity;
import com.evtetec.offer.sign.forgetpwd.ForgetPwdFragment;
import com.evtetec.offer.sign.forgetpwd.ResetPwdFragment;
import com.evtetec.offer.sign.phoneverify.PhoneVerifyCodeFragment;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Screens;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.evtetec.offer.userpassword.UserPasswordActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.storage.PrefsMigration;
import app.user.UserInfoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Account and security (the "me" page's entry): the account shown, change password, log out and
 * close the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
        AppState.signIn(app, backend.store(), "1001");
    }

    /**
     * setup runs the whole create-to-resume cycle, so the views are bound and filled before any
     * assertion.
     */
    private AccountSecurityActivity open() {
        return Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
    }

    @Test
    public void showsTheAccountAndItsPhone() {
        AccountSecurityActivity screen = open();
        assertEquals("1001", ((TextView) screen.findViewById(R.id.account_security_id_txt)).getText().toString());
        // Both values come from the seed data for 1001.
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.me_account_security_bind_phone)).getText().toString());

        Screens.tap(screen, R.id.me_account_security_bind);
        assertEquals(PhoneReplaceActivity.class.getName(), Started.next(app).getComponent().getClassName());
    }

    @Test
    public void thePasswordIsChangedWithACode() {
        AccountSecurityActivity screen = open();
        // The change starts with a phone and code check, not with the old password.
        Screens.tap(screen, R.id.me_account_security_modfiy);
        Intent change = Started.next(app, UserPasswordActivity.class);

        UserPasswordActivity password = Robolectric.buildActivity(UserPasswordActivity.class, change).setup().get();
        // Each waitFor blocks until the container holds the given fragment, so typing never hits
        // the previous step's views.
        Screens.waitFor(password, R.id.signin_switch_container, ForgetPwdFragment.class);
        Screens.type(password, R.id.forget_pwd_phone, "13800000001");
        Screens.tap(password, R.id.forget_pwd_ok);
        Screens.waitFor(password, R.id.signin_switch_container, PhoneVerifyCodeFragment.class);
        Screens.typeCode(password, R.id.phone_verify_code, "1234");
        Screens.tap(password, R.id.phone_verify_code_ok);
        Screens.waitFor(password, R.id.signin_switch_container, ResetPwdFragment.class);
        Screens.type(password, R.id.resetpwd_userpwd_edt1, "changed66");
        Screens.type(password, R.id.resetpwd_userpwd_edt2, "changed66");
        // Both fields match; the server then stores the new password, which is checked below
        // against the store.
        Screens.tap(password, R.id.resetpwd_action);

        Ui.waitUntil("the change", () -> password.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("changed66", backend.store().user("1001").password);
        // Changing the password keeps the session.
        assertTrue(PrefsMigration.getUserPrefs().isLoggedIn(app));
    }

    @Test
    public void logOutClearsTheUserAndOpensSignIn() {
        AccountSecurityActivity screen = open();
        Screens.tap(screen, R.id.account_security_logout);
        // The confirm button is found by its label in the latest dialog's window.
        TextView confirm = Ui.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        confirm.performClick();

        // Logout completes synchronously, so these checks need no wait, unlike the close below.
        assertTrue(screen.isFinishing());
        assertFalse(PrefsMigration.getUserPrefs().isLoggedIn(app));
        // A null uid shows that the stored user info was cleared, not just the logged-in flag.
        assertNull(UserInfoStore.getUserInfo(app).uid);
        assertEquals("horizon:/login", Started.nextTaskPath(app));
    }

    @Test
    public void closingTheAccountCancelsItAndSignsOut() {
        AccountSecurityActivity screen = open();
        Screens.tap(screen, R.id.me_account_security_close);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts a server call, so the test waits for the screen to finish.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Ui.waitUntil("the sign-out", () -> screen.isFinishing());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        // The store has no user 1001 afterwards, which shows the close reached the server and
        // removed the account.
        assertTrue(backend.store().user("1001") == null);
        assertFalse(PrefsMigration.getUserPrefs().isLoggedIn(app));
        assertEquals("horizon:/login", Started.nextTaskPath(app));
    }

    @Test
    public void aCloseAnswered40400ShowsTheServersText() {
        AccountSecurityActivity screen = open();
        // The user is marked cancelled after the screen opened, so only the close request sees it
        // and fails.
        backend.store().user("1001").cancelled = true;
        Screens.tap(screen, R.id.me_account_security_close);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for a second alert distinct from the confirmation, since both are AlertDialogs.
        Ui.waitUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != ask);
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("账号不存在或已注销", ((TextView) failure.findViewById(android.R.id.message)).getText().toString());
        // On failure, the screen stays open and the session survives.
        assertFalse(screen.isFinishing());
        assertTrue(PrefsMigration.getUserPrefs().isLoggedIn(app));
    }
}
