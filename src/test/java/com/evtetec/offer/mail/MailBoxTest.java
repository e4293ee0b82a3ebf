/*
 * Builds MailBoxActivity for signed-in user 1001, waits until the suffix is shown, then submits
 * two names through the commit button. The first name is refused on the screen, which the test
 * checks through the toast text and the absence of a save_user_email POST. The second is saved,
 * and the result is read from three places: the screen, the backend store's user record and the
 * locally stored UserInfo. The text helper reads a TextView's current text by id.
 */
package com.evtetec.offer.mail;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.user.UserInfoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Registering the application mailbox: an invalid name is refused on the screen, a valid
 * one is saved as name@suffix and shown as waiting for activation.
 */
@RunWith(RobolectricTestRunner.class)
public class MailBoxTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplyTesting.signedIn(app, backend.store(), "1001");
    }

    private static String text(MailBoxActivity box, int id) {
        return ((TextView) box.findViewById(id)).getText().toString();
    }

    @Test
    public void anInvalidNameIsRefusedAndAValidOneIsSavedWithTheSuffix() {
        MailBoxActivity box = Robolectric.buildActivity(MailBoxActivity.class).setup().get();
        // The suffix text is polled until it appears, before any name is typed.
        Ui.waitUntil("the suffix", () -> "@mail.studyapp.example".equals(text(box, R.id.my_mailbox_suffixTxt)));
        assertEquals("申请你的专属申请邮箱", text(box, R.id.my_mailbox_statusTxt));

        EditText name = box.findViewById(R.id.my_mailbox_edt);
        // "abcde" is refused and "a12345" accepted. The test pins only these two outcomes, not the
        // rule that separates them.
        name.setText("abcde");
        box.findViewById(R.id.my_mailbox_commit_btn).performClick();
        assertEquals(app.getString(R.string.my_mailbox_check), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requested("POST", "/mobile/mail/save_user_email"));

        name.setText("a12345");
        box.findViewById(R.id.my_mailbox_commit_btn).performClick();
        Ui.waitUntil("the saved mailbox", () -> box.findViewById(R.id.my_mailbox_allTxt).getVisibility() == View.VISIBLE);
        assertEquals("a12345@mail.studyapp.example", text(box, R.id.my_mailbox_allTxt));
        assertEquals("邮箱审核中，开通后即可收信", text(box, R.id.my_mailbox_statusTxt));
        // After a successful save the commit button is hidden, and the status line changes to the
        // waiting message.
        assertEquals(View.GONE, box.findViewById(R.id.my_mailbox_commit_btn).getVisibility());
        assertEquals("a12345@mail.studyapp.example",
                backend.store().user("1001").user_apply_email_object.get("user_apply_email").getAsString());
        assertEquals("0", backend.store().user("1001").user_apply_email_object.get("apply_email_status").getAsString());
        // Status "0" is kept both by the server and in the local UserInfo. The local copy is
        // therefore updated as well, with no new sign-in in between.
        assertEquals("0", UserInfoStore.getUserInfo(app).userMailBox.emailStatus);
    }
}
