/*
 * Opens each web screen the way the app does, through Home's entries, tasks or intents, then
 * checks what its WebView was told to load. The helper loaded reads the last URL through the
 * shadow, title reads the shared toolbar, and bridge fetches the JavaScript interface by its
 * registered name. The helper fetch makes a real HTTP request to the test backend. Each test
 * starts past the splash, signed in as 1001 with a wish country saved.
 */
package com.evtetec.offer.h5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evtetec.model.Task;
import com.evtetec.model.UserInfo;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.R;
import com.evtetec.offer.aboutme.AboutMeActivity;
import com.evtetec.offer.accountsecurity.AccountSecurityActivity;
import com.evtetec.offer.h5.ordersign.OrderSignStaticActivity;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.home.apply.CardMaterialFragment;
import com.evtetec.offer.task.TaskActivity;
import com.evtetec.offer.testing.AppState;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.storage.PrefsMigration;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import task.TaskLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages. Robolectric's WebView draws nothing, so each test checks what the
 * screen asks it to load, the title over it, the JS bridge the pages talk to and the navigation
 * hooks; the pages the app loads from its base URL are fetched from the stand-in as the WebView
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    /**
     * Kept from sign-in so the salt parameters in URLs can be compared with its token.
     */
    private UserInfo user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
        user = AppState.signIn(app, backend.store(), "1001");
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));
    }

    /** Home as the app's link to it opens it, on the given tab. */
    private HomeActivity openHome(int tab) {
        // A VIEW task starts TaskActivity first; building it routes on to HomeActivity, whose
        // intent is then taken from the started list.
        TaskLauncher.launchTask(app, new Task.Builder().setKeyType("VIEW").setUri("horizon://app.example/schools").build(), "test");
        // TaskActivity's setup does the routing; the instance itself is not kept.
        Robolectric.buildActivity(TaskActivity.class, Started.next(app, TaskActivity.class)).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Started.next(app, HomeActivity.class)).setup().visible().get();
        ((BottomNavigationBar) home.findViewById(R.id.home_tab_layout)).selectTab(tab);
        // Idles the main looper so the tab's content is in place before the caller looks up its
        // views.
        Ui.idle();
        return home;
    }

    /** The next screen of this type the app started, as Android would start it. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = Started.next(app, type);
        // Fails with the missing type's name instead of a null pointer inside buildActivity.
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.common_webview);
    }

    private static String loaded(Activity page) {
        // Returns null when the page never called loadUrl, as for an unknown page type.
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    private static String title(Activity page) {
        CharSequence title = ((Toolbar) page.findViewById(R.id.common_toolbar)).getTitle();
        // A null toolbar title reads as an empty string, so title checks fail by value, not by
        // exception.
        return title == null ? "" : title.toString();
    }

    private static OFRJSInterface bridge(Activity page) {
        // Returns null when the page registered no interface under that name.
        return (OFRJSInterface) shadowOf(web(page)).getJavascriptInterface("OFRJSInterface");
    }

    private static String fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Only a 200 answer passes. The body is read inside the try, so the response is closed
            // afterwards.
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    @Test
    public void feedbackLoadsTheFormForTheUserAndClosesWhenThePageGoesBlank() {
        // Tab 3 holds the entries clicked in these tests: account security, about, invite, orders
        // and coupons.
        openHome(3).findViewById(R.id.me_account_security).performClick();
        next(AccountSecurityActivity.class).findViewById(R.id.me_account_security_feedback).performClick();
        H5FeedBackActivity feedback = next(H5FeedBackActivity.class);

        Uri url = Uri.parse(loaded(feedback));
        assertEquals("account.test.studyapp.example", url.getHost());
        assertEquals("/user/feedback.html", url.getPath());
        // The page gets the user's uid and token as query parameters.
        assertEquals("1001", url.getQueryParameter("uid"));
        assertEquals(user.token, url.getQueryParameter("salt"));
        assertEquals("意见反馈", title(feedback));
        assertNotNull(bridge(feedback));

        // Returning true means the screen handled about:blank itself, by finishing, instead of
        // loading it.
        assertTrue(shadowOf(web(feedback)).getWebViewClient().shouldOverrideUrlLoading(web(feedback), "about:blank"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutOpensTheUserAgreementThatTheStandInServes() throws Exception {
        openHome(3).findViewById(R.id.me_about_contain).performClick();
        next(AboutMeActivity.class).findViewById(R.id.aboutme_agreement).performClick();
        H5StaticActivity agreement = next(H5StaticActivity.class);

        // The query is split off so the base URL plus path can be compared exactly; in_app is
        // checked separately.
        assertEquals(backend.baseUrl() + "/aboutus/protocol.html", loaded(agreement).split("\\?")[0]);
        assertEquals("1", Uri.parse(loaded(agreement)).getQueryParameter("in_app"));
        assertEquals("用户协议", title(agreement));
        // Fetching the same URL shows the backend serves that page.
        assertTrue(fetch(loaded(agreement)).contains("<title>用户协议</title>"));
    }

    @Test
    public void theMePageOpensInviteAndTheOrdersWhereContractsAreSigned() {
        HomeActivity home = openHome(3);
        home.findViewById(R.id.me_praise_contain).performClick();
        H5StaticActivity invite = next(H5StaticActivity.class);
        assertEquals("邀请好友", title(invite));
        // Only the prefix is compared; the query is not checked.
        assertTrue(loaded(invite).startsWith("http://m.test.studyapp.example/event/appshare/index.html?"));

        home.findViewById(R.id.me_order_contain).performClick();
        OrderSignStaticActivity orders = next(OrderSignStaticActivity.class);
        assertEquals("我的订单", title(orders));
        Uri url = Uri.parse(loaded(orders));
        // Scheme, host and path are rebuilt without the query to compare the base of the orders
        // page.
        assertEquals("https://m.test.studyapp.example/mall/orders/all", url.getScheme() + "://" + url.getHost() + url.getPath());
        assertEquals("1001", url.getQueryParameter("uid"));
        assertEquals(user.token, url.getQueryParameter("salt"));
        // The contract page opens from the orders through the bridge.
        assertNotNull(bridge(orders));
    }

    @Test
    public void myCouponsLoadForTheUserAndTheHelpMenuOpensTheExplanation() {
        openHome(3).findViewById(R.id.me_preferential_contain).performClick();
        H5StaticActivity coupons = next(H5StaticActivity.class);
        assertEquals("我的优惠券", title(coupons));
        Uri url = Uri.parse(loaded(coupons));
        assertEquals("/user/coupon.html", url.getPath());
        assertEquals(user.token, url.getQueryParameter("salt"));

        Toolbar toolbar = coupons.findViewById(R.id.common_toolbar);
        // performIdentifierAction returns true when the menu item's action ran.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_my_coupons_help, 0));
        // The help action also goes through a task, so TaskActivity is built before the help
        // screen appears.
        Robolectric.buildActivity(TaskActivity.class, Started.next(app, TaskActivity.class)).setup();
        H5CommonActivity help = next(H5CommonActivity.class);
        assertEquals("使用说明", title(help));
        assertEquals("/user/couponExplain.html", Uri.parse(loaded(help)).getPath());
        assertEquals("1001", Uri.parse(loaded(help)).getQueryParameter("uid"));
    }

    @Test
    public void theSchoolSquaresServiceIconOpensTheChat() {
        // Tab 0 holds the school list with the service icon.
        openHome(0).findViewById(R.id.school_list_51service).performClick();
        H5StaticActivity chat = next(H5StaticActivity.class);
        assertEquals("在线客服", title(chat));
        Uri url = Uri.parse(loaded(chat));
        assertEquals("chat.studyapp.example", url.getHost());
        assertEquals("院校首页", url.getQueryParameter("channel"));
    }

    @Test
    public void anH5TaskOpensItsPageAndANewOneReplacesIt() {
        String page = backend.baseUrl() + "/pages/vip_intro.html";
        // An H5 task carries its own title and URL, which arrive at H5CommonActivity as the
        // H5_title and H5_url extras, the same extras the newIntent call below uses.
        TaskLauncher.launchTask(app, new Task.Builder().setKeyType("H5").setTitle("申请会员").setUri(page).build(), "test");
        Robolectric.buildActivity(TaskActivity.class, Started.next(app, TaskActivity.class)).setup();
        Intent opened = Started.next(app, H5CommonActivity.class);
        assertNotNull(opened);
        ActivityController<H5CommonActivity> controller = Robolectric.buildActivity(H5CommonActivity.class, opened).setup();
        assertEquals(page, loaded(controller.get()));
        assertEquals("申请会员", title(controller.get()));

        // The screen is singleTop: the next page arrives as a new intent and replaces this one.
        String rules = backend.baseUrl() + "/pages/vip_rules.html";
        // newIntent delivers the intent to the existing instance, so the page and title must
        // change without a new activity.
        controller.newIntent(new Intent(app, H5CommonActivity.class).putExtra("H5_url", rules).putExtra("H5_title", "会员权益"));
        // loaded now returns the new URL because the same WebView received a second loadUrl.
        assertEquals(rules, loaded(controller.get()));
        assertEquals("会员权益", title(controller.get()));
    }

    @Test
    public void thePagesBridgeOpensAnotherPageAndSharesWithACallback() throws Exception {
        String page = backend.baseUrl() + "/pages/vip_intro.html";
        H5CommonActivity intro = Robolectric.buildActivity(H5CommonActivity.class,
                new Intent(app, H5CommonActivity.class).putExtra("H5_url", page).putExtra("H5_title", "申请会员")).setup().get();
        // Confirms the served page really calls the bridge method that the test then calls by
        // hand.
        assertTrue(fetch(page).contains("OFRJSInterface.horizonOpenWebView"));

        // As the page's button calls it.
        String rules = backend.baseUrl() + "/pages/vip_rules.html";
        // The argument is a JSON string with title and url fields.
        bridge(intro).horizonOpenWebView("{\"title\":\"会员权益\",\"url\":\"" + rules + "\"}");
        Intent opened = Started.next(app, H5CommonActivity.class);
        assertEquals(rules, opened.getStringExtra("H5_url"));
        assertEquals("会员权益", opened.getStringExtra("H5_title"));

        // The second argument names the JavaScript function the page is called back on with the
        // share outcome.
        bridge(intro).horizonShare("{\"title\":\"申请会员\",\"content\":\"专属顾问全程跟进\",\"url\":\"" + page + "\"}", "shared");
        // The share sheet shows only after the looper runs, hence the wait.
        Ui.waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog sheet = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first share target in the sheet.
        shadowOf(sheet).clickOnItem(0);
        // No WeChat here: the share fails and the page hears so.
        Ui.waitUntil("the callback", () -> "javascript:shared(false)".equals(loaded(intro)));
    }

    @Test
    public void theMaterialCardOpensTheMaterialSamples() {
        // The material card comes from ApplyTesting; its sample entry opens the samples page.
        CardMaterialFragment card = ApplyTesting.openCard(app, "材料", CardMaterialFragment.class);
        card.getView().findViewById(R.id.card_smart_material_sample).performClick();
        H5SmartMaterialSampleActivity samples = next(H5SmartMaterialSampleActivity.class);
        assertTrue(loaded(samples).startsWith("http://m.test.studyapp.example/knowledge/material_list.html?"));
        assertNotNull(bridge(samples));
    }

    @Test
    public void thePrivacyPageIsServedFromTheBaseUrl() throws Exception {
        // The privacy_h5 type selects the privacy page from the base URL, like the agreement
        // above.
        H5StaticActivity privacy = Robolectric.buildActivity(H5StaticActivity.class,
                new Intent(app, H5StaticActivity.class).putExtra("static_h5_type", "privacy_h5")).setup().get();
        assertEquals("隐私政策", title(privacy));
        assertEquals(backend.baseUrl() + "/aboutus/privacy.html", loaded(privacy).split("\\?")[0]);
        assertTrue(fetch(loaded(privacy)).contains("<title>隐私政策</title>"));
    }

    @Test
    public void anUnknownPageTypeLoadsNothing() {
        H5StaticActivity page = Robolectric.buildActivity(H5StaticActivity.class,
                new Intent(app, H5StaticActivity.class).putExtra("static_h5_type", "no_such_page")).setup().get();
        // An unrecognised type loads nothing and adds no toolbar menu.
        assertNull(loaded(page));
        assertEquals(0, ((Toolbar) page.findViewById(R.id.common_toolbar)).getMenu().size());
    }

    @Test
    public void anAppLinkInsideAPageOpensThroughTheTaskLauncher() {
        H5CommonActivity page = Robolectric.buildActivity(H5CommonActivity.class,
                new Intent(app, H5CommonActivity.class).putExtra("H5_url", backend.baseUrl() + "/pages/guide_pick.html")).setup().get();
        // An app-scheme link is intercepted, returns true, and reaches the task launcher as its
        // path.
        assertTrue(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "horizon://app.example/intention"));
        assertEquals("horizon:/intention", Started.nextTaskPath(app));
        // Any other link stays in the page.
        assertFalse(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), backend.baseUrl() + "/pages/share.html"));
    }
}
