/*
 * Covers paying an application fee from the apply card. Each test opens the card, taps the pay
 * button on the Manchester row, follows the task to the pay center intent and starts it. It then
 * checks prices, coupon picking through CouponsActivity started for a result, and what the pay
 * SDK's answer does to the screen, the activity result and the backend's pay record. Robolectric
 * does not pass results between the two activities, so coupon results are handed back with
 * receiveResult. The backend store is seeded before the card opens and is read afterwards through
 * ApplyEndpoints.
 */
package com.evtetec.offer.paycenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.evtetec.offer.R;
import com.evtetec.offer.coupons.CouponsActivity;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.home.apply.CardApplyFragment;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ApplyEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an application fee from the apply card: the pay center with its channels
 * and coupons, the price a coupon gives, the pay SDK's answer, the result page and its call to the
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // User 1001 is signed in here; the coupon seed and payIds below use the same id.
        ApplyTesting.signedIn(app, backend.store(), "1001");
    }

    @After
    public void tearDown() {
        // Null clears any answer a test queued. The first test shows that with no queued answer
        // the SDK's reply is treated as cancelled.
        PayTask.setNextResult(null);
    }

    /** The pay center as the apply card's "pay apply fee" opens it. */
    private PayCenterActivity openFromTheApplyCard() {
        CardApplyFragment page = ApplyTesting.openCard(app, "申请", CardApplyFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.card_details);
        Ui.waitUntil("the apply card", () -> ApplyTesting.row(list, "曼彻斯特大学") != null);
        View manchester = ApplyTesting.row(list, "曼彻斯特大学");
        assertNotNull(Ui.findText(manchester, "待缴纳申请费"));
        // The unpaid label is asserted first, so the button is tapped on a row that is still in
        // the unpaid state.
        Ui.findButton(manchester, "缴纳申请费").performClick();

        Intent opened = ApplyTesting.followNextTask(app);
        assertNotNull(opened);
        assertEquals(PayCenterActivity.class.getName(), opened.getComponent().getClassName());
        // The card's task passes the item type and order id as string extras, and the pay center
        // is built from exactly this intent.
        assertEquals("2", opened.getStringExtra("item_type"));
        assertEquals("A1004", opened.getStringExtra("order_id"));
        // followNextTask only returns the intent, so the activity is built here from it.
        PayCenterActivity pay = Robolectric.buildActivity(PayCenterActivity.class, opened).setup().get();
        // The order details arrive from the backend. The item name is the sign that the page has
        // them.
        Ui.waitUntil("the order", () -> "申请费 · 曼彻斯特大学".equals(text(pay, R.id.pay_center_details_item_name)));
        return pay;
    }

    /**
     * Returns null for a missing view or a view that shows no text, so an equality check against
     * the expected string fails instead of throwing.
     */
    private static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Asserts that exactly one pay record exists for user 1001, so a second pay attempt within a
     * test would fail here.
     */
    private String onlyPayId() {
        List<String> ids = ApplyEndpoints.payIds(backend.store(), "1001");
        assertEquals(1, ids.size());
        return ids.get(0);
    }

    @Test
    public void aCouponLowersThePriceAndAnUnpaidAnswerKeepsTheOrderUnpaid() {
        PayCenterActivity pay = openFromTheApplyCard();
        assertEquals("¥ 100", text(pay, R.id.pay_center_details_item_price));
        assertEquals("确认支付 ¥ 100", text(pay, R.id.pay_center_details_pay));
        // Before any pick, the coupon row shows how many coupons can be used, here two.
        assertEquals("2张可用", text(pay, R.id.pay_center_coupons_notes));

        // the coupon picker, as the coupons row opens it
        pay.findViewById(R.id.pay_center_coupons_item).performClick();
        // Taking the next started-for-result intent also removes it, so a later pick reads its own
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(CouponsActivity.class.getName(), pick.intent.getComponent().getClassName());
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, pick.intent).setup().get();
        RecyclerView list = coupons.findViewById(R.id.coupons_list_rv);
        ApplyTesting.row(list, "申请费立减券").performClick();
        // Tapping a coupon finishes the picker at once with its result.
        assertTrue(coupons.isFinishing());
        // The pay center recomputes the price from the returned result. 100 less the 20 off gives
        // 80.0, now printed with a decimal where the full price was printed as 100.
        shadowOf(pay).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("确认支付 ¥ 80.0", text(pay, R.id.pay_center_details_pay));
        assertEquals("立减20.0元", text(pay, R.id.pay_center_coupons_notes));

        // the Alipay stand-in answers unpaid (cancelled)
        pay.findViewById(R.id.pay_center_details_pay).performClick();
        // This toast comes from the default SDK answer, since this test queued none.
        Ui.waitUntil("the pay answer", () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.requested("GET", "/mobile/paycenter/get_pay_params"));
        // The client's report is posted after the SDK answer, so it is waited for rather than
        // asserted at once.
        Ui.waitUntil("the report of the answer", () -> backend.requested("POST", "/mobile/paycenter/send_client_pay_result"));
        String payId = onlyPayId();
        // The backend's pay record holds 80.0, which shows the coupon reached the service, yet the
        // record stays unpaid.
        assertEquals(80.0, ApplyEndpoints.amountDue(backend.store(), payId), 0.001);
        assertFalse(ApplyEndpoints.isPaid(backend.store(), payId));
        // An unpaid answer sets result code 2, while the paid test below expects 1.
        assertEquals(2, shadowOf(pay).getResultCode());
        // still the details page
        assertNotNull(pay.findViewById(R.id.pay_center_details_pay));
    }

    @Test
    public void aCouponWithOnlyAnEndDateIsListedAndCanBePicked() {
        // Sets end_time on the first seeded coupon of user 1001 before the card opens, so the
        // picker has to list a coupon with that field set.
        backend.store().seed().getAsJsonObject("apply").getAsJsonObject("coupons").getAsJsonArray("1001")
                .get(0).getAsJsonObject().addProperty("end_time", "1767225599000");
        PayCenterActivity pay = openFromTheApplyCard();
        pay.findViewById(R.id.pay_center_coupons_item).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, pick.intent).setup().get();
        ApplyTesting.row(coupons.findViewById(R.id.coupons_list_rv), "申请费立减券").performClick();
        shadowOf(pay).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("确认支付 ¥ 80.0", text(pay, R.id.pay_center_details_pay));
    }

    @Test
    public void skippingTheCouponPaysTheFullPrice() {
        PayCenterActivity pay = openFromTheApplyCard();
        pay.findViewById(R.id.pay_center_coupons_item).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, pick.intent).setup().get();
        // The percentage coupon takes 100 to 85.0, which proves a pick really changed the price
        // before the skip undoes it.
        ApplyTesting.row(coupons.findViewById(R.id.coupons_list_rv), "八五折券").performClick();
        shadowOf(pay).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("确认支付 ¥ 85.0", text(pay, R.id.pay_center_details_pay));

        // pick again and skip
        pay.findViewById(R.id.pay_center_coupons_item).performClick();
        pick = shadowOf(pay).getNextStartedActivityForResult();
        coupons = Robolectric.buildActivity(CouponsActivity.class, pick.intent).setup().get();
        // The no-coupon option returns a result that restores the full price, printed again as
        // 100.
        coupons.findViewById(R.id.coupons_nonuseTxt).performClick();
        shadowOf(pay).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("确认支付 ¥ 100", text(pay, R.id.pay_center_details_pay));

        pay.findViewById(R.id.pay_center_details_pay).performClick();
        // Any toast will do here; what matters is that the backend record then holds the full
        // 100.0.
        Ui.waitUntil("the pay answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(100.0, ApplyEndpoints.amountDue(backend.store(), onlyPayId()), 0.001);
    }

    @Test
    public void aPaidAnswerShowsTheResultAndItsCallReachesTheService() {
        PayCenterActivity pay = openFromTheApplyCard();
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"out_trade_no\":\"stand-in\"}");
        paid.put("memo", "");
        // The queued map becomes the SDK's next answer, and with these values the activity moves
        // to its result page.
        PayTask.setNextResult(paid);

        pay.findViewById(R.id.pay_center_details_pay).performClick();
        Ui.waitUntil("the result page", () -> pay.findViewById(R.id.pay_center_result_call_phone) != null);
        assertEquals("申请费 · 曼彻斯特大学", text(pay, R.id.pay_center_result_item_name));
        // A paid answer sets result code 1, while the unpaid test expects 2.
        assertEquals(1, shadowOf(pay).getResultCode());
        // the device's answer alone does not make the order paid; the provider's notice does
        assertFalse(ApplyEndpoints.isPaid(backend.store(), onlyPayId()));
        // Marks the record paid in the store, as the provider's notice would, so the reopened card
        // can show the fee as paid.
        ApplyEndpoints.markPaid(backend.store(), onlyPayId());

        // The permission is granted before the tap, so the path checked is the one where the call
        // intent is started.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        pay.findViewById(R.id.pay_center_result_call_phone).performClick();
        Intent call = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number comes from the telephone_server string resource.
        assertEquals(Uri.parse("tel:" + app.getString(R.string.telephone_server)), call.getData());

        // the apply card now shows the fee as paid
        CardApplyFragment page = ApplyTesting.openCard(app, "申请", CardApplyFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.card_details);
        Ui.waitUntil("the paid card", () -> {
            View row = ApplyTesting.row(list, "曼彻斯特大学");
            return row != null && Ui.findText(row, "已缴纳申请费 ¥ 100") != null;
        });
    }

    @Test
    public void withNoChannelOfferedThePayButtonAsksNothing() {
        // An empty pay_channels array replaces the seeded channels before the pay center loads
        // them.
        backend.store().seed().getAsJsonObject("apply").add("pay_channels", new com.google.gson.JsonArray());
        PayCenterActivity pay = openFromTheApplyCard();
        pay.findViewById(R.id.pay_center_details_pay).performClick();
        // With no params request, the tap never got as far as the SDK, and the details page is
        // still shown.
        assertFalse(backend.requested("GET", "/mobile/paycenter/get_pay_params"));
        assertNotNull(pay.findViewById(R.id.pay_center_details_pay));
    }
}
