/*
 * Drives the phone-replacement flow under Robolectric against the Backend rule's server. setUp
 * signs user 1001 in. enterNewPhone walks from the activity through the current-number screen to
 * the new-number form and submits it. Each test then checks one of two outcomes: the
 * code-verification path that binds the new number in both the server store and UserInfoStore, or
 * the refusal of a number another account already holds. enterNewPhone depends on setUp having run
 * first, because the shown current number comes from the signed-in user.
 */
package com.evtetec.offer.phonereplace;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.sign.phoneverify.PhoneVerifyCodeFragment;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Screens;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.UserInfoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Replacing the bound phone: PhoneReplaceActivity -> ReplacePhoneFragment ->
 * ReplacePhoneVerCodeFragment -> PhoneVerifyCodeFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplacePhoneTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
        AppState.signIn(app, backend.store(), "1001");
    }

    private PhoneReplaceActivity enterNewPhone(String phone) {
        PhoneReplaceActivity screen = Robolectric.buildActivity(PhoneReplaceActivity.class).setup().get();
        Screens.waitFor(screen, R.id.signin_switch_container, ReplacePhoneFragment.class);
        // The tip echoes user 1001's stored mobile, so the helper fails early if signIn did not
        // take effect before the activity was built.
        assertEquals("当前绑定的手机号：13800000001",
                ((TextView) screen.findViewById(R.id.replaceMobile_tip)).getText().toString());
        Screens.tap(screen, R.id.replaceMobile);
        // Each waitFor blocks until the named fragment occupies signin_switch_container, so the
        // taps and typing below hit views that exist.
        Screens.waitFor(screen, R.id.signin_switch_container, ReplacePhoneVerCodeFragment.class);
        Screens.type(screen, R.id.phone_replace_ver_code_phone, phone);
        Screens.tap(screen, R.id.phone_replace_ver_code_ok);
        return screen;
    }

    @Test
    public void theNewPhoneIsVerifiedAndBound() {
        // The helper returns with the form submitted; the verify-code fragment replaces it in the
        // same container only when the number is accepted.
        PhoneReplaceActivity screen = enterNewPhone("13900000055");
        Screens.waitFor(screen, R.id.signin_switch_container, PhoneVerifyCodeFragment.class);
        Screens.typeCode(screen, R.id.phone_verify_code, "1234");
        Screens.tap(screen, R.id.phone_verify_code_ok);

        // Success is shown as a dialog with an ok button; polling the latest dialog waits for the
        // asynchronous bind before both stores are checked.
        Ui.waitUntil("the replaced dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ok) != null;
        });
        assertEquals("13900000055", backend.store().user("1001").mobile);
        assertEquals("13900000055", UserInfoStore.getUserInfo(app).mobile);

        // Confirming the dialog is what finishes the activity; the assertion below depends on this
        // click.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() {
        PhoneReplaceActivity screen = enterNewPhone("13800000002");

        TextView error = screen.findViewById(R.id.phone_replace_ver_code_error);
        // On refusal the form stays, its error view becomes visible with the server's message, and
        // the server record keeps the old number.
        Ui.waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("该手机号已注册", error.getText().toString());
        assertFalse(screen.isFinishing());
        assertEquals("13800000001", backend.store().user("1001").mobile);
    }
}
