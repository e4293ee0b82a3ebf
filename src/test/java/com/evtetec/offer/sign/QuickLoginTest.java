/*
 * Drives the phone-code sign-in on SignActivity, and its one-key button, against the fake backend.
 * openQuickLogin starts the activity with the quick-login flag and waits for its fragment.
 * requestCode fills the phone, ticks the agreement and submits, ending on code entry. The code
 * tests then type a code and read the outcome from the activity finishing, the stored user and
 * prefs, and the codes the store issued. The one-key tests seed a token and a flag before the
 * screen opens.
 */
package com.evtetec.offer.sign;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.sign.phoneverify.PhoneVerifyCodeFragment;
import com.evtetec.offer.sign.quicklogin.QuickLoginFragment;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Screens;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.evtetec.offer.pop.OFRPopDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.sdk.AuthCore;
import app.storage.PrefsMigration;
import app.user.UserInfoStore;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign in (or sign up) with a phone and an SMS code: SignActivity -> QuickLoginFragment ->
 * PhoneVerifyCodeFragment, and the one-key button on the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
    }

    private SignActivity openQuickLogin() {
        // With this extra, the activity opens on the quick-login fragment rather than password
        // login.
        Intent intent = new Intent(app, SignActivity.class).putExtra("intent_is_quick_login", true);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        Screens.waitFor(sign, R.id.signin_switch_container, QuickLoginFragment.class);
        return sign;
    }

    /** Types the phone, accepts the agreement, asks for the code and waits for the code screen. */
    private SignActivity requestCode(String phone) {
        SignActivity sign = openQuickLogin();
        Screens.type(sign, R.id.quick_login_phone, phone);
        Screens.check(sign, R.id.login_user_check);
        Screens.tap(sign, R.id.quick_login_ok);
        Screens.waitFor(sign, R.id.signin_switch_container, PhoneVerifyCodeFragment.class);
        return sign;
    }

    @Test
    public void phoneAndCodeSignInOpensSchools() {
        SignActivity sign = requestCode("13800000001");

        // The confirmation shows the number after +86, split 3-4-4: 13800000001 reads 138 0000
        // 0001.
        assertEquals("验证码已发送至 +86 138 0000 0001",
                ((TextView) sign.findViewById(R.id.phone_verify_code_mobile)).getText().toString());
        Screens.typeCode(sign, R.id.phone_verify_code, "1234");
        Screens.tap(sign, R.id.phone_verify_code_ok);

        Ui.waitUntil("schools", () -> sign.isFinishing());
        // The code-login request checks the code, and the store's user is saved as signed in.
        assertTrue(backend.requested("POST", "/mobile/user/check_code_login"));
        assertTrue(PrefsMigration.getUserPrefs().isLoggedIn(app));
        assertEquals("1001", UserInfoStore.getUserInfo(app).uid);
        assertEquals("horizon:/schools", Started.nextTaskPath(app));
    }

    @Test
    public void aNewNumberIsRegisteredTheSameWay() {
        // An unknown number takes the same path and creates a user, which the store finds under
        // country code 0086.
        SignActivity sign = requestCode("13900000077");
        Screens.typeCode(sign, R.id.phone_verify_code, "1234");
        Screens.tap(sign, R.id.phone_verify_code_ok);

        Ui.waitUntil("schools", () -> sign.isFinishing());
        assertEquals("13900000077", UserInfoStore.getUserInfo(app).mobile);
        assertEquals("13900000077", backend.store().userByMobile("0086", "13900000077").mobile);
        assertEquals("horizon:/schools", Started.nextTaskPath(app));
    }

    @Test
    public void aWrongCodeShowsTheServersError() {
        SignActivity sign = requestCode("13800000001");
        // 9999 is not the store's code, so the server's error is shown and the screen stays open.
        Screens.typeCode(sign, R.id.phone_verify_code, "9999");
        Screens.tap(sign, R.id.phone_verify_code_ok);

        TextView error = sign.findViewById(R.id.phone_verify_code_error);
        Ui.waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", error.getText().toString());
        assertFalse(sign.isFinishing());
        assertFalse(PrefsMigration.getUserPrefs().isLoggedIn(app));
    }

    @Test
    public void anExpiredCodeIsRefused() {
        SignActivity sign = requestCode("13800000001");
        // Moves the store's clock forward by 301_000 before the code is typed, so the code already
        // issued has expired and the same 1234 is refused.
        backend.store().advanceClock(301_000);
        Screens.typeCode(sign, R.id.phone_verify_code, "1234");
        Screens.tap(sign, R.id.phone_verify_code_ok);

        TextView error = sign.findViewById(R.id.phone_verify_code_error);
        Ui.waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证码已过期，请重新获取", error.getText().toString());
        assertFalse(PrefsMigration.getUserPrefs().isLoggedIn(app));
    }

    @Test
    public void resendAndVoiceCodeSendNewCodes() {
        SignActivity sign = requestCode("13800000001");
        // Kept for a reference comparison: a resend must put a new code object in the store.
        Store.AuthCode first = backend.store().lastCode("13800000001");

        Screens.tap(sign, R.id.phone_verify_code_again);
        Ui.waitUntil("a second code", () -> backend.store().lastCode("13800000001") != first);
        // awaitCalls lets the send finish, and by then the voice button is visible.
        backend.awaitCalls();
        assertEquals(View.VISIBLE, sign.findViewById(R.id.phone_verify_code_voice).getVisibility());

        Screens.tap(sign, R.id.phone_verify_code_voice);
        // The voice request asks for confirmation in a dialog. Its OK button sends the request,
        // after which the store's latest code has type voice.
        OFRPopDialog confirm = (OFRPopDialog) ShadowDialog.getLatestDialog();
        TextView ok = Ui.findButton(confirm.getWindow().getDecorView(), "确定");
        ok.performClick();
        Ui.waitUntil("a voice code", () -> "voice".equals(backend.store().lastCode("13800000001").type));
        backend.awaitCalls();

        // The latest code signs in.
        Screens.typeCode(sign, R.id.phone_verify_code, "1234");
        Screens.tap(sign, R.id.phone_verify_code_ok);
        Ui.waitUntil("schools", () -> sign.isFinishing());
    }

    @Test
    public void anInvalidPhoneIsNotSent() {
        SignActivity sign = openQuickLogin();
        // Seven digits rather than eleven, so a toast refuses the number and no code request goes
        // out.
        Screens.type(sign, R.id.quick_login_phone, "1380000");
        Screens.check(sign, R.id.login_user_check);
        Screens.tap(sign, R.id.quick_login_ok);

        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requested("POST", "/mobile/user/get_authcode"));
    }

    @Test
    public void theAgreementMustBeAccepted() {
        SignActivity sign = openQuickLogin();
        Screens.type(sign, R.id.quick_login_phone, "13800000001");
        // The agreement box is left unticked, which is refused with its own toast before any
        // request.
        Screens.tap(sign, R.id.quick_login_ok);

        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requested("POST", "/mobile/user/get_authcode"));
    }

    @Test
    public void oneKeyButtonSignsInTheCarrierNumber() {
        // A carrier token and the stored one-key flag are both set before the screen opens, so the
        // button shows and signs in the number the store ties to that token.
        AuthCore.setToken("cl-token-1001");
        PrefsMigration.getAppPrefs().setShanYanStatus(app, true);
        SignActivity sign = openQuickLogin();
        assertEquals(View.VISIBLE, sign.findViewById(R.id.shanyan_onekey_login).getVisibility());

        Screens.tap(sign, R.id.shanyan_onekey_login);

        Ui.waitUntil("schools", () -> sign.isFinishing());
        assertEquals("13800000001", UserInfoStore.getUserInfo(app).mobile);
        assertEquals("horizon:/schools", Started.nextTaskPath(app));
    }

    @Test
    public void oneKeyButtonIsHiddenWithoutCarrier() {
        SignActivity sign = openQuickLogin();
        // With neither set, the button is invisible rather than gone, and no task has been
        // started.
        assertEquals(View.INVISIBLE, sign.findViewById(R.id.shanyan_onekey_login).getVisibility());
        assertNull(Started.nextTaskUri(app));
    }
}
