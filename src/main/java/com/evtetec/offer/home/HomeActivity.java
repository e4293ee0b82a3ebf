/*
 * Runs the home screen: a four-page pager (school, discovery, apply, drawer) kept in step with a
 * bottom navigation bar, with HomePresenter supplying reminder and unread badge state, the country
 * list and a server-configured bar. onCreate first sends a user with no stored intention country
 * to IntentionCountryActivity and finishes. Otherwise it stores the abroad-wish extra, turns the
 * pager_item extra into a start page, builds the pager and a default bar from local resources,
 * then asks the presenter for the remote bar. showBottomNavigation loads eight icons
 * asynchronously, and updateBottomBar rebuilds the bar only once all eight are present.
 * currentPage is shared by both bar builds so each rebuild reselects the page the pager shows.
 */
package com.evtetec.offer.home;

import analytics2.AnalyticsHelper;

import event.EventPresets;
import event.TrackEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import pager.FragmentListPagerAdapter;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evtetec.appcompat.view.pager.ToggleSlidingViewPager;
import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.Task;
import com.evtetec.model.UserStatus;
import com.evtetec.model.home.BottomNavigation;
import com.evtetec.model.soldemex.CountryArea;
import com.evtetec.model.soldemex.MajorsTemplates;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.model.wxsubscribe.SubscribeMsgResp;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.home.apply.ApplyFragment;
import com.evtetec.offer.home.discovery.DiscoveryFragment;
import com.evtetec.offer.home.drawer.DrawerFragment;
import com.evtetec.offer.home.school.SchoolFragment;
import com.evtetec.offer.pop.PopListActivity;
import com.tencent.bugly.beta.Beta;

import home.content.BottomIconImageResolver;
import app.log.Logger;
import home.wish.HomePresenter;
import home.wish.HomeView;
import sdk.init.BuglyInitializer;
import app.storage.PrefsMigration;
import task.TaskLauncher;
import app.ui.deferred.QueuedFragment;
import app.user.UserInfoStore;
import app.region.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends OFRBaseActivity implements HomeView {
    /**
     * Static, so it reflects the most recent onCreate or onDestroy of any HomeActivity instance.
     * It is set true only at the end of a full onCreate, and it is read through isActive.
     */
    private static boolean active;

    private ToggleSlidingViewPager pager;
    private BottomNavigationBar bottomBar;
    private TextBadgeItem discoveryBadge;
    private TextBadgeItem meBadge;
    /**
     * The fourth pager page, kept so the tab listener can refresh its message badge when the me
     * tab is selected.
     */
    private DrawerFragment drawerFragment;

    private HomePresenter homePresenter;
    private BroadcastReceiver loginReceiver;

    /**
     * Set in setupPager and kept current by selectPage. Both bottom-bar builds pass this page to the bar.
     */
    private int currentPage;

    /**
     * Filled one at a time by the Glide callbacks in showBottomNavigation. updateBottomBar does
     * nothing until all eight are non-null. They are never reset, so after one complete load each
     * later callback rebuilds the bar at once, using the newly loaded icon alongside the earlier
     * ones.
     */
    GlideDrawable schoolIconInactive;
    GlideDrawable schoolIconActive;
    GlideDrawable discoverIconInactive;
    GlideDrawable discoverIconActive;
    GlideDrawable applyIconInactive;
    GlideDrawable applyIconActive;
    GlideDrawable meIconInactive;
    GlideDrawable meIconActive;

    /**
     * Hands a task of key type "CMD_POPUP" to TaskLauncher, tagged with this screen's page name;
     * onCreate calls it once per creation.
     */
    private void showPopup() {
        Task task = new Task.Builder().setKeyType("CMD_POPUP").build();

        TaskLauncher.launchTask(getApplication(), task, getPageName());
    }

    /**
     * Both guards drop the call without touching currentPage: before onCreate has set the pager,
     * or when the page is outside the adapter's range. For example, page 5 with four fragments is
     * ignored.
     */
    private void selectPage(int page, String pageName) {
        if (pager == null) {
            return;
        }

        HomePagerAdapter adapter = (HomePagerAdapter) pager.getAdapter();
        if (adapter == null || page < 0 || page >= adapter.getCount()) {
            return;
        }

        // Only the apply page, index 2, takes a sub-tab name. The cast relies on setupPager adding
        // ApplyFragment third.
        if (page == 2 && !TextUtils.isEmpty(pageName)) {
            ((ApplyFragment) adapter.getItem(page)).selectTab(pageName);
        }

        currentPage = page;
        // Passing false switches without a smooth scroll. onPageSelected then moves the bar only
        // if it shows a different tab, which stops the bar and the pager from re-triggering each
        // other.
        pager.setCurrentItem(page, false);
    }

    /**
     * Builds the bar from local drawables and strings. It must run after setupPager, which looks
     * up bottomBar. Each badge's text colour equals its background, so the "1" does not show
     * against it and the badge appears as a plain red marker.
     */
    private void setupBottomBar() {

        discoveryBadge = new TextBadgeItem()
                .setBackgroundColorResource(android.R.color.holo_red_light)
                .setTextColorResource(android.R.color.holo_red_light)
                .setBorderColorResource(android.R.color.transparent)
                .setBorderWidth(getResources().getDimensionPixelSize(R.dimen.edge_4dp))
                .setText("1");

        meBadge = new TextBadgeItem()
                .setBackgroundColorResource(android.R.color.holo_red_light)
                .setTextColorResource(android.R.color.holo_red_light)
                .setBorderColorResource(android.R.color.transparent)
                .setBorderWidth(getResources().getDimensionPixelSize(R.dimen.edge_4dp))
                .setText("1");

        // Clearing first lets this rebuild replace the existing items instead of appending a
        // second set.
        bottomBar.clearAll();
        bottomBar.setMode(1)
                .setBackgroundStyle(1)
                .addItem(new BottomNavigationItem(R.drawable.ic_bottombar_scholl_active, getString(R.string.school))
                        .setInactiveIconResource(R.drawable.ic_bottombar_school_inactive))
                .addItem(new BottomNavigationItem(R.drawable.ic_bottombar_discovery_active,  getString(R.string.discovery))
                        .setInactiveIconResource(R.drawable.ic_bottombar_discovery_inactive)
                        .setBadgeItem(discoveryBadge))
                .addItem(new BottomNavigationItem(R.drawable.ic_bottombar_apply_active,  getString(R.string.apply))
                        .setInactiveIconResource(R.drawable.ic_bottombar_apply_inactive))
                .addItem(new BottomNavigationItem(R.drawable.ic_bottombar_me_active,  getString(R.string.me))
                        .setInactiveIconResource(R.drawable.ic_bottombar_me_inactive)
                        .setBadgeItem(meBadge))
                .setBarBackgroundColor(R.color.bottombar_background_color)
                .setActiveColor(R.color.bottombar_color_active)
                .setInActiveColor(R.color.bottombar_color_inactive)
                .setFirstSelectedPosition(currentPage)
                .initialise();

        // The discovery badge follows the presenter's reminder flag. The me badge is left for
        // setUnreadBadge to show or hide.
        if (homePresenter.shouldShowReminder()) {
            discoveryBadge.show();
        } else {
            discoveryBadge.hide();
        }

        homePresenter.loadUnreadCounts();
    }

    /**
     * Runs from Glide callbacks, which may arrive in any order, and locks on the activity while it
     * rebuilds. For example, after seven of the eight icon callbacks the null check returns early,
     * and the eighth callback builds the bar. Each tab title falls back to its string resource
     * when the server title is empty.
     */
    private void updateBottomBar(BottomNavigation bottomNavigation) {
        synchronized (this) {
            if (schoolIconInactive == null || schoolIconActive == null ||
                    discoverIconInactive == null || discoverIconActive == null ||
                    applyIconInactive == null || applyIconActive == null ||
                    meIconInactive == null || meIconActive == null) {
                return;
            }

            // Fresh badge objects replace the fields that the tab listener and setUnreadBadge
            // read, so those now act on the badges of the rebuilt bar.
            discoveryBadge = new TextBadgeItem()
                    .setBackgroundColorResource(android.R.color.holo_red_light)
                    .setTextColorResource(android.R.color.holo_red_light)
                    .setBorderColorResource(android.R.color.transparent)
                    .setBorderWidth(getResources().getDimensionPixelSize(R.dimen.edge_4dp))
                    .setText("1");

            meBadge = new TextBadgeItem()
                    .setBackgroundColorResource(android.R.color.holo_red_light)
                    .setTextColorResource(android.R.color.holo_red_light)
                    .setBorderColorResource(android.R.color.transparent)
                    .setBorderWidth(getResources().getDimensionPixelSize(R.dimen.edge_4dp))
                    .setText("1");

            bottomBar.clearAll();
            bottomBar.setMode(1)
                    .setBackgroundStyle(1)
                    .addItem(new BottomNavigationItem(schoolIconActive,
                            TextUtils.isEmpty(bottomNavigation.ischool.title) ? getString(R.string.school) : bottomNavigation.ischool.title)
                            .setInactiveIcon(schoolIconInactive))
                    .addItem(new BottomNavigationItem(discoverIconActive,
                            TextUtils.isEmpty(bottomNavigation.discover.title) ? getString(R.string.discovery) : bottomNavigation.discover.title)
                            .setInactiveIcon(discoverIconInactive)
                            .setBadgeItem(discoveryBadge))
                    .addItem(new BottomNavigationItem(applyIconActive,
                            TextUtils.isEmpty(bottomNavigation.apply.title) ? getString(R.string.apply) : bottomNavigation.apply.title)
                            .setInactiveIcon(applyIconInactive))
                    .addItem(new BottomNavigationItem(meIconActive,
                            TextUtils.isEmpty(bottomNavigation.me.title) ? getString(R.string.me) : bottomNavigation.me.title)
                            .setInactiveIcon(meIconInactive)
                            .setBadgeItem(meBadge))
                    .setBarBackgroundColor(R.color.bottombar_background_color);

            // The active and inactive colours for the whole bar come only from the school entry.
            // The server value is a hex string without '#', so "FF6600" becomes "#FF6600". An
            // empty value falls back to the colour resource.
            if (TextUtils.isEmpty(bottomNavigation.ischool.selected.color)) {
                bottomBar.setActiveColor(R.color.bottombar_color_active);
            } else {
                bottomBar.setActiveColor("#" + bottomNavigation.ischool.selected.color);
            }

            if (TextUtils.isEmpty(bottomNavigation.ischool.normal.color)) {
                bottomBar.setInActiveColor(R.color.bottombar_color_inactive);
            } else {
                bottomBar.setInActiveColor("#" + bottomNavigation.ischool.normal.color);
            }

            // Reselects the page the pager currently shows, so a late rebuild does not jump back
            // to the first tab.
            bottomBar.setFirstSelectedPosition(currentPage);
            bottomBar.initialise();

            if (homePresenter.shouldShowReminder()) {
                discoveryBadge.show();
            } else {
                discoveryBadge.hide();
            }

            homePresenter.loadUnreadCounts();
        }
    }

    /**
     * Logs an analytics event only for pages 0 to 2. The drawer page (3) and any other value
     * return without logging. It is static so callers do not need an instance.
     */
    public static void openTab(Context context, int page) {
        TrackEvent schemaHelper = null;
        switch (page) {
            case 0:
                schemaHelper = EventPresets.schoolTab();
                break;
            case 1:
                schemaHelper = EventPresets.discoverTab();
                break;
            case 2:
                schemaHelper = EventPresets.applyTab();
                break;
            default:
                return;
        }

        AnalyticsHelper.logEventData(context, schemaHelper);
    }

    /**
     * A stored country_id of 0 or less counts as no intention. In that case the method also starts
     * IntentionCountryActivity as a side effect, and it returns true so the caller finishes this
     * screen.
     */
    private boolean needsIntentionCountry() {
        boolean needsIntention = PrefsMigration.getUserPrefs().getUserIntention(this).country_id <= 0;
        if (needsIntention) {
            startActivity(new Intent(this, IntentionCountryActivity.class));
        }
        return needsIntention;
    }

    /**
     * bottomBar is assigned here, so anything that touches the bar has to run after this method.
     * currentPage is set early so the bar built later in onCreate starts on the same page.
     */
    private void setupPager(int page, String pageName) {
        bottomBar = (BottomNavigationBar) findViewById(R.id.home_tab_layout);

        currentPage = page;

        List<QueuedFragment> fragments = new ArrayList<>();
        // Each fragment is told whether it is the start page.
        fragments.add(SchoolFragment.newInstance(page == 0));
        fragments.add(DiscoveryFragment.newInstance(page == 1));
        fragments.add(ApplyFragment.newInstance(page == 2));
        fragments.add(drawerFragment = new DrawerFragment());

        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);

        // The off-screen limit equals the fragment count, four, so the pager keeps every page
        // alive rather than recreating them.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setToggleSliding(false);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Skips reselecting when the bar already shows this position, so a change that
                // started from the bar does not fire onTabSelected again.
                if (position != bottomBar.getCurrentSelectedPosition()) {
                    bottomBar.selectTab(position);
                }
            }
        });

        // Tab 1 clears the presenter's country cache, but only while discoveryBadge.isHidden() is
        // false. Tab 3 reports unread and refreshes the drawer's message badge under the same
        // condition on meBadge. The position then drives selectPage and the analytics log.
        bottomBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                super.onTabSelected(position);
                if (discoveryBadge != null && position == 1) {
                    if (!discoveryBadge.isHidden()) {
                        discoveryBadge.hide(true);
                        if (homePresenter != null) {
                            homePresenter.clearCountryCache();
                        }
                    }
                }
                if (meBadge != null && position == 3) {
                    if (!meBadge.isHidden()) {
                        if (homePresenter != null) {
                            homePresenter.reportUnread();
                        }
                        if (drawerFragment != null) {
                            drawerFragment.updateMessageBadge();
                        }
                    }
                }
                // A null name leaves the apply page's current sub-tab as it is.
                selectPage(position, null);
                HomeActivity.openTab(getApplication(), position);
            }
        });

        // Shows the start page and logs it. For page 2 this also passes the sub-tab taken from
        // second_pager_item.
        selectPage(page, pageName);
        HomeActivity.openTab(getBaseContext(), page);
    }

    /**
     * 返回当前Activity是否处于active状态
     */
    public static synchronized boolean isActive() {
        return active;
    }

    /**
     * Reads the integer extra "has_abroad_wish" with -1 as the default. 0 means false and 1 means
     * true. A missing extra, a negative value or any other value such as 2 throws before anything
     * is saved, so the stored UserStatus is left unchanged. Both callers log the exception and
     * continue.
     */
    private boolean syncAbroadWish() throws Exception {
        int hasWish = getIntent().getIntExtra("has_abroad_wish", -1);
        boolean hasAbroadWish;
        if (hasWish < 0) {
            throw new Exception("has_abroad_wish对应的值为空");
        } else if (hasWish == 0) {
            hasAbroadWish = false;
        } else if (hasWish == 1) {
            hasAbroadWish = true;
        } else {
            throw new Exception("has_abroad_wish对应的值 " + hasWish + " 暂不支持");
        }

        UserStatus userStatus = UserInfoStore.getUserStatus(this);
        userStatus.has_abroad_wish = hasAbroadWish;
        UserInfoStore.saveUserStatus(this, userStatus);

        return hasAbroadWish;
    }

    /**
     * Maps the "pager_item" label to a page index. Only the apply label, index 2, carries
     * "second_pager_item" as a sub-tab name. An empty or unrecognised label throws. onCreate then
     * falls back to page 0, while onNewIntent keeps whatever page is showing.
     */
    private Pair<Integer, String> parsePagerItem() throws Exception {
        String pagerItem = getIntent().getStringExtra("pager_item");
        String secondPagerItem = getIntent().getStringExtra("second_pager_item");
        if (TextUtils.isEmpty(pagerItem)) {
            throw new Exception("pager_item对应的值为空");
        } else if (pagerItem.equals("学校广场")) {
            return new Pair<>(0, null);
        } else if (pagerItem.equals("发现")) {
            return new Pair<>(1, null);
        } else if (pagerItem.equals("申请")) {
            return new Pair<>(2, secondPagerItem);
        } else {
            throw new Exception("pager_item对应的值未知");
        }
    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent inside the app arrive.
     * onDestroy unregisters the receiver.
     */
    private void registerReceiver() {
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginReceiver.ACTION_LOGIN);
        intentFilter.addAction("HomeActivity.subscribe_ok");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Opens PopListActivity and passes the URL under "pop_subscribe_list".
     */
    @Override
    public void showBannerUrl(String url) {
        Intent in = new Intent(this, PopListActivity.class);
        in.putExtra("pop_subscribe_list", url);
        startActivity(in);
    }

    @Override
    public void setUnreadBadge(boolean hasUnread) {
        if (meBadge != null) {
            if (hasUnread) {
                meBadge.show(true);
            } else {
                meBadge.hide();
            }
        }
    }

    /**
     * For request 14 with RESULT_OK, the three filter extras are forwarded under the same keys as
     * a "com.evtetec.offer.home.school" local broadcast. Other request codes and results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 14:
                if (resultCode == RESULT_OK) {
                    MajorsTemplates.MajorModel selectedMajor = data.getParcelableExtra("com.evtetec.offerschool_filter_major");
                    OFRKeyNameModel selectedLevel = data.getParcelableExtra("com.evtetec.offerschool_filter_subject");
                    CountryArea selectedCountry = data.getParcelableExtra("com.evtetec.offerschool_filter_area");
                    Intent intent = new Intent("com.evtetec.offer.home.school");
                    intent.putExtra("com.evtetec.offerschool_filter_subject", selectedLevel);
                    intent.putExtra("com.evtetec.offerschool_filter_area", selectedCountry);
                    intent.putExtra("com.evtetec.offerschool_filter_major", selectedMajor);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
        }
    }

    /**
     * An inner class, so it can reach homePresenter and refreshCards on the live activity.
     */
    class LoginReceiver extends BroadcastReceiver {
        public static final String ACTION_LOGIN = "com.evtetec.offer.login.success";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case ACTION_LOGIN:
                    if (homePresenter != null) {
                        homePresenter.loadUnreadCounts();
                        ArrayList<WishCountry> countries = homePresenter.getCountries();
                        // Reloads countries when the presenter has none or at most one. For
                        // example, a list holding one entry triggers a reload.
                        if (countries == null || countries.size() <= 1) {
                            homePresenter.loadCountries(getLoadingIndicator());
                        }
                    }
                    // Card refresh is sent even when there is no presenter.
                    refreshCards();
                    break;
                case "HomeActivity.subscribe_ok":
                    String subscribeMsg = intent.getStringExtra("HomeActivity.subscribe_ok_data");
                    // IDENTITY naming matches JSON keys exactly to the field names of
                    // SubscribeMsgResp.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    // A missing extra makes Gson return null, and that null is then passed on to
                    // loadSubscribeBanner.
                    SubscribeMsgResp msgResp = gson.fromJson(subscribeMsg, new TypeToken<SubscribeMsgResp>() {}.getType());
                    if (homePresenter != null) {
                        homePresenter.loadSubscribeBanner(msgResp);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced by handleBackPress.
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Finishing here leaves loginReceiver null and active unchanged, so onDestroy skips the
        // unregister step.
        if (needsIntentionCountry()) {
            finish();
            return;
        }

        try {
            syncAbroadWish();
        } catch (Exception e) {
            Logger.error("studyapp", e.getMessage(), e);
        }

        pager = (ToggleSlidingViewPager) findViewById(R.id.home_pager);

        // The presenter must exist before setupBottomBar, which calls it directly, and before the
        // tab listener first fires.
        homePresenter = new HomePresenter(this);

        Pair<Integer, String> pagerItem;
        try {
            pagerItem = parsePagerItem();
        } catch (Exception e) {
            Logger.error("studyapp", e.getMessage(), e);
            // An unreadable pager_item opens the school page with no sub-tab.
            pagerItem = new Pair<>(0, null);
        }
        setupPager(pagerItem.first, pagerItem.second);

        registerReceiver();

        showPopup();

        // Gives a working bar before the remote configuration arrives. This has to follow
        // setupPager, which assigns bottomBar.
        setupBottomBar();
        // The result comes back through showBottomNavigation.
        homePresenter.loadBottomNavigation();
        homePresenter.loadCountries(getLoadingIndicator());

        active = true;

        DeviceInfo.checkClipboard(this);
        BuglyInitializer.initBugly(this, false);
        Beta.checkUpgrade(false, false);
        // Sends "com.evtetec.offer.login.success.close.splash". LoginReceiver does not match this
        // action, so it causes no reload here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LoginReceiver.ACTION_LOGIN + ".close.splash"));
    }

    @Override
    protected void onDestroy() {
        // Cleared before unregistering, so isActive reports false for the rest of teardown.
        active = false;
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-checks on each new intent, since the stored intention country may have been cleared
        // since onCreate.
        if (needsIntentionCountry()){
            finish();
            return;
        }

        // setIntent must come before syncAbroadWish and parsePagerItem, because both read their
        // extras from getIntent().
        setIntent(intent);
        try {
            syncAbroadWish();
            // Inside the same try, so no card refresh is sent when syncAbroadWish throws.
            refreshCards();
        } catch (Exception e) {
            Logger.error("studyapp", e.getMessage(), e);
        }
        try {
            Pair<Integer, String> pagerItem = parsePagerItem();
            // A parse failure leaves the current page unchanged.
            selectPage(pagerItem.first, pagerItem.second);
        } catch (Exception e) {
            Logger.error("studyapp", e.getMessage(), e);
        }
    }

    @Override
    public void showBottomNavigation(BottomNavigation bottomNavigation) {
        BottomIconImageResolver iconMap = new BottomIconImageResolver(this);

        // A null configuration, or one without need_load_icon, keeps the default bar.
        if (bottomNavigation != null && bottomNavigation.need_load_icon) {
            final String schoolIconNormalUrl = iconMap.getNormalImage(bottomNavigation.ischool);
            final String schoolIconSelectUrl = iconMap.getSelectedImage(bottomNavigation.ischool);
            final String discoveryIconNormalUrl = iconMap.getNormalImage(bottomNavigation.discover);
            final String discoveryIconSelectUrl = iconMap.getSelectedImage(bottomNavigation.discover);
            final String applyIconNormalUrl = iconMap.getNormalImage(bottomNavigation.apply);
            final String applyIconSelectUrl = iconMap.getSelectedImage(bottomNavigation.apply);
            final String meIconNormalUrl = iconMap.getNormalImage(bottomNavigation.me);
            final String meIconSelectUrl = iconMap.getSelectedImage(bottomNavigation.me);

            // If any of the eight URLs is empty, the whole custom bar is abandoned and no icon is
            // loaded.
            if (TextUtils.isEmpty(schoolIconNormalUrl) ||
                    TextUtils.isEmpty(schoolIconSelectUrl) ||
                    TextUtils.isEmpty(discoveryIconNormalUrl) ||
                    TextUtils.isEmpty(discoveryIconSelectUrl) ||
                    TextUtils.isEmpty(applyIconNormalUrl) ||
                    TextUtils.isEmpty(applyIconSelectUrl) ||
                    TextUtils.isEmpty(meIconNormalUrl) ||
                    TextUtils.isEmpty(meIconSelectUrl)) {
                return;
            }

            // DiskCacheStrategy.NONE stops these icons being written to Glide's disk cache. Each
            // callback stores its drawable in its field and then lets updateBottomBar decide
            // whether the set is complete.
            getImageLoader().load(schoolIconNormalUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    schoolIconInactive = resource;
                    updateBottomBar(bottomNavigation);
                }
            });
            getImageLoader().load(schoolIconSelectUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    schoolIconActive = resource;
                    updateBottomBar(bottomNavigation);
                }
            });

            getImageLoader().load(applyIconNormalUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    applyIconInactive = resource;
                    updateBottomBar(bottomNavigation);
                }
            });
            getImageLoader().load(applyIconSelectUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    applyIconActive = resource;
                    updateBottomBar(bottomNavigation);
                }
            });

            getImageLoader().load(discoveryIconNormalUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    discoverIconInactive = resource;
                    updateBottomBar(bottomNavigation);
                }
            });
            getImageLoader().load(discoveryIconSelectUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    discoverIconActive = resource;
                    updateBottomBar(bottomNavigation);
                }
            });

            getImageLoader().load(meIconNormalUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    meIconInactive = resource;
                    updateBottomBar(bottomNavigation);
                }
            });
            getImageLoader().load(meIconSelectUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    meIconActive = resource;
                    updateBottomBar(bottomNavigation);
                }
            });
        }
    }

    /**
     * Broadcasts "com.evtetec.offer.all_card_refresh" locally to whatever receivers listen for it.
     * It is sent after a login broadcast and after a new intent.
     */
    public void refreshCards() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.evtetec.offer.all_card_refresh"));
    }

    /**
     * getItem returns the fragment that setupPager put in the list rather than building one, so
     * selectPage's cast reaches that list instance.
     */
    static class HomePagerAdapter extends FragmentListPagerAdapter<QueuedFragment> {

        public HomePagerAdapter(FragmentManager fragmentManager, List<QueuedFragment> items) {
            super(fragmentManager, items);
        }

        @Override
        public QueuedFragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
