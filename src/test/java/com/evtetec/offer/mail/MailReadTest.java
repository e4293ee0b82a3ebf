/*
 * Covers the inbox and message screens for two seeded users: 1002 has mail with an attachment, and
 * 1001 has system messages. Each screen is built with Robolectric. The tests wait for rows from
 * the backend, tap them, and read the read state back from ServiceEndpoints' counters on the
 * store, so a tap counts only once the server has recorded it. The attachment path needs storage
 * permissions and the FileProvider. ApplyTesting.forgetFileProviderRoots runs before the detail
 * screen is built and again in tearDown, so provider roots from one test are reset before the
 * next.
 */
package com.evtetec.offer.mail;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.mymsg.MyMsgActivity;
import com.evtetec.offer.sysmsg.SysMsgActivity;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.FileStorage;
import backend.ServiceEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mailbox's inbox (a first tap marks a mail read and opens it, an
 * attachment downloads and opens), the messages page with its unread counts, and the system
 * messages (a tap marks one read).
 */
@RunWith(RobolectricTestRunner.class)
public class MailReadTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @After
    public void tearDown() {
        ApplyTesting.forgetFileProviderRoots();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aMailIsMarkedReadOpenedAndItsAttachmentDownloadsAndOpens() throws Exception {
        ApplyTesting.signedIn(app, backend.store(), "1002");
        MailListActivity inbox = Robolectric.buildActivity(MailListActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.email_rv);
        Ui.waitUntil("the inbox", () -> ApplyTesting.row(list, "Your application has been received") != null);
        assertNotNull(ApplyTesting.row(list, "申请邮箱开通成功"));
        // Exactly one of this user's mails is unread before the tap; the count drops to 0 once the
        // tapped mail is marked.
        assertEquals(1, ServiceEndpoints.unreadMails(backend.store(), "1002"));

        ApplyTesting.row(list, "Your application has been received").performClick();
        Ui.waitUntil("the read mark", () -> ServiceEndpoints.unreadMails(backend.store(), "1002") == 0);
        // The detail intent carries the mail's numeric id under mail_id. The default of 0 passed
        // to getIntExtra would show that the extra was missing.
        Intent open = Started.next(app, MailDetailActivity.class);
        assertEquals(501, open.getIntExtra("mail_id", 0));

        // Permissions are granted and provider roots reset after the inbox and before the detail
        // screen, so the download and the FileProvider URI are made under this state.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ApplyTesting.forgetFileProviderRoots();
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, open).setup().get();
        RecyclerView rows = detail.findViewById(R.id.mail_detail_annex_list);
        Ui.waitUntil("the mail", () -> ApplyTesting.row(rows, "receipt.txt") != null);
        // Position 0 of the attachment list is a header row holding the title, the sender and the
        // attachment count; the attachment rows follow it.
        View head = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("Your application has been received", ((TextView) head.findViewById(R.id.mail_detail_title)).getText().toString());
        assertEquals("发件人：admissions@ucl.example", ((TextView) head.findViewById(R.id.mail_detail_sender)).getText().toString());
        assertEquals("附件（1）", ((TextView) head.findViewById(R.id.mail_detail_annex)).getText().toString());

        ApplyTesting.row(rows, "receipt.txt").performClick();
        // A one-element array lets the lambda keep the viewer intent. Each poll takes the next
        // started intent and keeps only an ACTION_VIEW one, so intents of other kinds are passed
        // over.
        Intent[] viewer = new Intent[1];
        Ui.waitUntil("the downloaded file opening", () -> {
            Intent next = Started.next(app);
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                viewer[0] = next;
            }
            return viewer[0] != null;
        });
        assertTrue(viewer[0].getData().toString().startsWith("content://com.evtetec.offer.fileprovider/"));
        // The attachment is saved in a subfolder of the attachment directory, with the mail id 501
        // prefixed to its name. Its bytes must match what the backend served.
        File saved = new File(FileStorage.getDirectory("attachment"), "李同学/501_receipt.txt");
        assertEquals("Application receipt 501: received on 2025-01-12.",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theMessagesPageShowsUnreadCountsAndATapMarksASystemMessageRead() {
        ApplyTesting.signedIn(app, backend.store(), "1001");
        MyMsgActivity messages = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        View system = messages.findViewById(R.id.mymsg_system);
        // The system entry turns visible once the counts load. The badge is searched in the
        // entry's parent, because the number sits beside the entry view.
        Ui.waitUntil("the counts", () -> system.getVisibility() == View.VISIBLE);
        assertNotNull(Ui.findText(messages, "系统消息"));
        Ui.waitUntil("the unread badge", () -> Ui.findText((View) system.getParent(), "2") != null);

        system.performClick();
        Intent open = Started.next(app, SysMsgActivity.class);
        assertNotNull(open);
        SysMsgActivity sys = Robolectric.buildActivity(SysMsgActivity.class, open).setup().get();
        RecyclerView list = sys.findViewById(R.id.sysmsg_message);
        Ui.waitUntil("the messages", () -> ApplyTesting.row(list, "申请材料待确认") != null);
        assertNotNull(ApplyTesting.row(list, "欢迎使用留学申请服务"));

        ApplyTesting.row(list, "申请材料待确认").performClick();
        // Reading one of the two unread messages leaves one. The badge is then polled until it
        // shows 1, so the messages page updates its count without being reopened.
        Ui.waitUntil("the read mark", () -> ServiceEndpoints.unreadSysMsgs(backend.store(), "1001") == 1);
        Ui.waitUntil("the new count", () -> Ui.findText((View) system.getParent(), "1") != null);
    }
}
