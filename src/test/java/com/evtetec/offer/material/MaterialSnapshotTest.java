/*
 * Goes from the material card to the snapshot of order A1002 and back. The test first edits the
 * backend's seed, copying the first document of the snapshot's third section into an extra
 * attachment, CV.txt, with its own file_url. It then opens the material card and follows the
 * confirm button to MaterialSnapshotActivity. There it downloads one file that exists and one that
 * answers 404, confirms, and waits for the card behind it to show the confirmed state. Permissions
 * and FileProvider roots are reset in setUp, and the roots again in tearDown.
 */
package com.evtetec.offer.material;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.home.apply.CardMaterialFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.FileStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checking and confirming the materials of an application from the material card: the
 * snapshot's sections, a file that downloads and opens, and the confirmation kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialSnapshotTest {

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
        ApplyTesting.signedIn(app, backend.store(), "1001");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ApplyTesting.forgetFileProviderRoots();
    }

    @Test
    public void theSnapshotShowsItsFileAndConfirmingIsKept() throws Exception {
        // A second attachment whose file the server does not have.
        com.google.gson.JsonArray documents = backend.store().seed().getAsJsonObject("apply").getAsJsonObject("material_snapshots")
                .getAsJsonObject("A1002").getAsJsonArray("snapshot_list").get(2).getAsJsonObject().getAsJsonArray("children");
        // deepCopy leaves the seeded document untouched while the copy's value, name and file_url
        // are changed. The copy is appended after the original, and this happens before any screen
        // opens, so the snapshot is fetched with both attachments.
        com.google.gson.JsonObject cv = documents.get(0).getAsJsonObject().deepCopy();
        cv.addProperty("value", "CV.txt");
        cv.getAsJsonObject("attachment_info").addProperty("name", "CV.txt");
        cv.getAsJsonObject("attachment_info").addProperty("file_url", backend.baseUrl() + "/mobile/apply/files/cv-a1002.txt");
        documents.add(cv);
        // openCard opens the application card named 材料 and returns its CardMaterialFragment. Its
        // card_details list is watched again at the end.
        CardMaterialFragment page = ApplyTesting.openCard(app, "材料", CardMaterialFragment.class);
        RecyclerView cards = page.getView().findViewById(R.id.card_details);
        Ui.waitUntil("the material card", () -> ApplyTesting.row(cards, "爱丁堡大学") != null);
        Ui.findButton(ApplyTesting.row(cards, "爱丁堡大学"), "确认材料").performClick();
        Intent open = Started.next(app, MaterialSnapshotActivity.class);
        // The confirm button on the 爱丁堡大学 row passes that application's order id, A1002.
        assertEquals("A1002", open.getStringExtra("order_id"));

        MaterialSnapshotActivity snapshot = Robolectric.buildActivity(MaterialSnapshotActivity.class, open).setup().get();
        RecyclerView list = snapshot.findViewById(R.id.material_snapshot_list);
        Ui.waitUntil("the snapshot", () -> ApplyTesting.row(list, "申请文书") != null);
        // Rows from different sections of the snapshot must all be rendered.
        assertNotNull(ApplyTesting.row(list, "1/3"));
        assertNotNull(ApplyTesting.row(list, "The University of Edinburgh"));
        assertNotNull(ApplyTesting.row(list, "3.6/4.0"));

        ApplyTesting.row(list, "PS.txt").performClick();
        Intent[] viewer = new Intent[1];
        Ui.waitUntil("the file opening", () -> {
            Intent next = Started.next(app);
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                viewer[0] = next;
            }
            return viewer[0] != null;
        });
        // The existing file lands in a subfolder of the attachment directory under its plain name,
        // with no id prefix.
        File saved = new File(FileStorage.getDirectory("attachment"), "张同学/PS.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("Personal statement"));

        // The missing file answers 404: the download fails, nothing is kept to open.
        ApplyTesting.row(list, "CV.txt").performClick();
        // String.valueOf turns a missing toast into "null", so startsWith can be called on every
        // poll, even before any toast exists.
        Ui.waitUntil("the failed download", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("HTTP 404"));
        // A failed download leaves no file behind.
        assertFalse(new File(FileStorage.getDirectory("attachment"), "张同学/CV.txt").exists());

        ApplyTesting.rows(list);
        // The confirm button is looked up anywhere in the list and must be enabled. The tap must
        // lead to a 材料已确认 row and a POST to material_snapshot/A1002.
        View confirm = list.findViewById(R.id.item_material_confirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Ui.waitUntil("the confirmation", () -> ApplyTesting.row(list, "材料已确认") != null);
        assertTrue(backend.requested("POST", "/mobile/apply/material_snapshot/A1002"));

        // the material card now offers to view the confirmed materials
        Ui.waitUntil("the refreshed card", () -> {
            // The card fragment is polled until its 爱丁堡大学 row shows 材料已确认, so the card must
            // refresh after the snapshot screen confirms.
            View row = ApplyTesting.row(cards, "爱丁堡大学");
            return row != null && Ui.findText(row, "材料已确认") != null;
        });
    }
}
