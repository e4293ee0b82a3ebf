/*
 * Follows one VIP purchase across three activities against the Backend rule's server, with user
 * 1001 signed in through ApplyTesting. Intents the app starts are caught and fed by hand into the
 * next activity built with Robolectric. The backend's payment flag is set directly with
 * ApplyEndpoints before the pay center's result is delivered to the buy screen. Each step waits
 * with Ui.waitUntil, because every screen fills from server replies.
 */
package com.evtetec.offer.vip;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.paycenter.PayCenterActivity;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.ApplyEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * VIP: the tiers page, buying through the pay center, and the rules with one rule's
 * detail once paid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipBuyTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplyTesting.signedIn(app, backend.store(), "1001");
        // Granted before any screen starts, so no permission request interrupts the purchase.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void buyingGoesThroughThePayCenterAndThePaidMembershipShowsItsRules() {
        // A coupon for VIP purchases next to the seed's two application-fee coupons.
        com.google.gson.JsonArray coupons = backend.store().seed().getAsJsonObject("apply")
                .getAsJsonObject("coupons").getAsJsonArray("1001");
        // Copies the seed's first coupon so that every other field stays the same and only the
        // code and order kind change. The copy goes into the seed before the buy screen loads, so
        // the pay center counts it later.
        com.google.gson.JsonObject vipCoupon = coupons.get(0).getAsJsonObject().deepCopy();
        vipCoupon.addProperty("code", "VIP50");
        vipCoupon.addProperty("order_kind", "vip");
        coupons.add(vipCoupon);
        Intent intent = new Intent(app, VipBuyActivity.class);
        intent.putExtra("vip_type", 1);
        VipBuyActivity buy = Robolectric.buildActivity(VipBuyActivity.class, intent).setup().get();
        ViewPager pager = buy.findViewById(R.id.vip_buy_pager);
        // Waits until both tiers have arrived. The price checked next is the one the pager shows
        // at first.
        Ui.waitUntil("the tiers", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("¥ 1999", ((TextView) buy.findViewById(R.id.vip_buy_item_price)).getText().toString());

        // Jumps to the second tier without animation, so the buy button acts on it at once.
        pager.setCurrentItem(1, false);
        buy.findViewById(R.id.vip_buy_item_go).performClick();
        // peek leaves the intent queued, so the next line can still take it.
        Ui.waitUntil("the pay center", () -> shadowOf(buy).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(PayCenterActivity.class.getName(), pay.intent.getComponent().getClassName());
        String payId = pay.intent.getStringExtra("pay_id");
        assertNotNull(payId);
        // The pay id names the order the buy screen created. It must still be unpaid before the
        // pay center is used.
        assertFalse(ApplyEndpoints.isPaid(backend.store(), payId));

        PayCenterActivity center = Robolectric.buildActivity(PayCenterActivity.class, pay.intent).setup().get();
        // The order's name appears only once its details load from the server.
        Ui.waitUntil("the VIP order", () -> "申请会员".equals(
                ((TextView) center.findViewById(R.id.pay_center_details_item_name)).getText().toString()));
        // Only the VIP coupon added above fits a VIP order, so exactly one is shown as usable.
        assertEquals("1张可用", ((TextView) center.findViewById(R.id.pay_center_coupons_notes)).getText().toString());

        // paid (the provider's notice), the pay center answers 1
        ApplyEndpoints.markPaid(backend.store(), payId);
        shadowOf(buy).receiveResult(pay.intent, 1, null);
        Intent rulesIntent = Started.next(app, MemberRulesActivity.class);
        // The rules screen gets vip_type as the string "1", although the buy screen was given the
        // int 1.
        assertEquals("1", rulesIntent.getStringExtra("vip_type"));

        MemberRulesActivity rules = Robolectric.buildActivity(MemberRulesActivity.class, rulesIntent).setup().get();
        RecyclerView list = rules.findViewById(R.id.memberRules_list);
        Ui.waitUntil("the rights", () -> ApplyTesting.row(list, "一对一选校规划") != null);
        assertNotNull(ApplyTesting.row(list, "专属服务"));
        java.time.LocalDate paid = java.time.LocalDate.now();
        // LocalDate prints as year-month-day, so paying on a day D expects the row to read from D
        // to the same day twelve months later.
        assertNotNull(ApplyTesting.row(list, "有效期：" + paid + " 至 " + paid.plusMonths(12)));
        ApplyTesting.row(list, "一对一选校规划").performClick();
        Intent detail = Started.next(app, MemberRulesDetailActivity.class);
        // The tapped right opens its detail with the id r1.
        assertEquals("r1", detail.getStringExtra("vip_detail_id"));
        // Exactly one membership is recorded, so the purchase was stored once.
        assertEquals(1, backend.store().user("1001").vips.size());
    }
}
