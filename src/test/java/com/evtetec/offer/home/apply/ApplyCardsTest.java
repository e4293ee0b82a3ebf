/*
 * Robolectric tests of the apply tab's card pages, run against a local backend rule whose store is
 * seeded per user. Each test signs a user in, opens a card through ApplyTesting.openCard, and
 * waits with Ui.waitUntil for rows that load asynchronously. It then checks either the rows, the
 * empty view, the requests the backend recorded, or the screens that taps start.
 */
package com.evtetec.offer.home.apply;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The apply tab's card pages as the "card/..." links open them: the user's
 * applications per stage, the empty view, confirming the chosen school, and the two ways to start
 * a school pick.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyCardsTest {

    /**
     * The backend rule serves the app's HTTP calls and records them; tests change its seed or
     * routes before signing in, so the first load already sees the changes.
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The card list inside a card page; it is only there after the fragment has a view.
     */
    private static RecyclerView cards(CardDetailsFragment<?> page) {
        return page.getView().findViewById(R.id.card_details);
    }

    @Test
    public void thePickSchoolCardListsTheApplicationsAndConfirmingASchoolReloadsIt() {
        ApplyTesting.signedIn(app, backend.store(), "1001");
        CardPickSchoolFragment page = ApplyTesting.openCard(app, "选校", CardPickSchoolFragment.class);
        RecyclerView list = cards(page);
        // The first row comes from an asynchronous GET, so the test waits for it before making any
        // assertions.
        Ui.waitUntil("the cards", () -> ApplyTesting.row(list, "伦敦大学学院") != null);
        assertTrue(backend.requested("GET", "/mobile/apply_enhance/apply_card_detail"));
        assertNotNull(ApplyTesting.row(list, "爱丁堡大学"));
        assertEquals(View.GONE, page.getView().findViewById(R.id.card_empty).getVisibility());

        View ucl = ApplyTesting.row(list, "伦敦大学学院");
        assertNotNull(Ui.findText(ucl, "待确认选校"));
        // the status line says 待确认选校 too; the button is the clickable one
        Ui.findButton(ucl, "确认选校").performClick();

        // The confirm tap opens a dialog; the latest dialog is taken as the one just shown.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Ui.findText(dialog, "确认选校"));
        Ui.findButton(dialog, "确定").performClick();

        // Confirming posts to the backend and reloads the card, so the test polls until the same
        // school's row shows the confirmed status.
        Ui.waitUntil("the confirmed card", () -> {
            View row = ApplyTesting.row(list, "伦敦大学学院");
            return row != null && Ui.findText(row, "已确认选校") != null;
        });
        assertTrue(backend.requested("POST", "/mobile/apply_enhance/confirm_school/A1001"));
        // After the reload the confirm button is gone from that row.
        assertNull(Ui.findButton(ApplyTesting.row(list, "伦敦大学学院"), "确认选校"));
    }

    @Test
    public void theApplyCardShowsAnApplicationWithoutAFeeAsSent() {
        // Copies the user's third seeded order under a new id and school with apply_fee 0. The
        // page must show it as sent and without a pay button, while a fee-bearing order still asks
        // for payment.
        com.google.gson.JsonArray orders = backend.store().seed().getAsJsonObject("apply")
                .getAsJsonObject("orders").getAsJsonArray("1001");
        com.google.gson.JsonObject free = orders.get(2).getAsJsonObject().deepCopy();
        free.addProperty("order_id", "A1005");
        free.addProperty("school_cname", "华威大学");
        free.addProperty("apply_fee", 0);
        orders.add(free);
        ApplyTesting.signedIn(app, backend.store(), "1001");
        RecyclerView list = cards(ApplyTesting.openCard(app, "申请", CardApplyFragment.class));
        Ui.waitUntil("the apply card", () -> ApplyTesting.row(list, "华威大学") != null);

        assertNotNull(Ui.findText(ApplyTesting.row(list, "华威大学"), "申请已递交"));
        assertNull(Ui.findButton(ApplyTesting.row(list, "华威大学"), "缴纳申请费"));
        assertNotNull(Ui.findText(ApplyTesting.row(list, "曼彻斯特大学"), "待缴纳申请费"));
    }

    @Test
    public void aLastGroupWithoutApplicationsLeavesTheOthersListed() {
        // The route is replaced so the last group has an empty children list; the page must still
        // list the first group and keep the empty view hidden.
        backend.server().route("GET", "/mobile/apply_enhance/apply_card_detail", r -> com.google.gson.JsonParser.parseString(
                "{\"list\": [{\"group\": \"英国\", \"children\": [{\"school_cname\": \"伦敦大学学院\", \"order_id\": \"A1001\"}]},"
                        + " {\"group\": \"美国\", \"children\": []}], \"banner_list\": [], \"knowledge\": \"\"}"));
        ApplyTesting.signedIn(app, backend.store(), "1001");
        CardPickSchoolFragment page = ApplyTesting.openCard(app, "选校", CardPickSchoolFragment.class);
        RecyclerView list = cards(page);
        Ui.waitUntil("the cards", () -> ApplyTesting.row(list, "伦敦大学学院") != null);
        assertEquals(View.GONE, page.getView().findViewById(R.id.card_empty).getVisibility());
    }

    @Test
    public void aUserWithoutApplicationsSeesTheEmptyCard() {
        ApplyTesting.signedIn(app, backend.store(), "1003");
        CardPickSchoolFragment page = ApplyTesting.openCard(app, "选校", CardPickSchoolFragment.class);
        View empty = page.getView().findViewById(R.id.card_empty);
        Ui.waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        // An empty result leaves the adapter with no items and the empty view showing its text.
        assertEquals(0, cards(page).getAdapter().getItemCount());
        assertEquals("暂无数据", ((TextView) empty).getText().toString());
    }

    @Test
    public void smartAndAdviserPickStartFromThePickSchoolCard() {
        ApplyTesting.signedIn(app, backend.store(), "1001");
        CardPickSchoolFragment page = ApplyTesting.openCard(app, "选校", CardPickSchoolFragment.class);
        // Drains every start already queued so that nextTaskPath only sees what the two taps open.
        while (Started.next(app) != null) {
            // screens the home screen started on its own
        }

        page.getView().findViewById(R.id.card_smart_pick_school).performClick();
        // Each pick button opens a task path: smart pick goes to the pick-school route and adviser
        // pick to the consult route.
        assertEquals("horizon:/pick_school", Started.nextTaskPath(app));
        page.getView().findViewById(R.id.card_adviser_pick_school).performClick();
        assertEquals("horizon:/consult", Started.nextTaskPath(app));
    }
}
