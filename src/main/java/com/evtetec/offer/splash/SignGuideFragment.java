/*
 * Sign-in guide shown when the user is not logged in: a banner carousel, or a slogan when no
 * banners arrive, plus two entry buttons. onViewCreated binds the views, attaches a debug trigger
 * and asks BannerPresenter for banners, which come back through showBanners. The pick-plant button
 * opens the step flow directly, while the register button starts a quick login through the
 * presenter. On success it opens the schools screen, finishes the host and binds the push client
 * id; on failure it opens the sign page in quick-login mode. A static flag records whether an
 * instance currently has its view set up.
 */
package com.evtetec.offer.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.debug.menu.DebugMenu;
import event.EventPresets;
import app.home.BannerPresenter;
import app.home.BannerView;
import app.login.LoginCallback;

import analytics.Analytics;
import analytics2.AnalyticsHelper;
import task.TaskLauncher;

import com.evtetec.appcompat.view.pager.CarouselViewPager;
import com.evtetec.model.Task;
import com.evtetec.model.apply.Banner;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.zenbelio.step.Step01Activity;
import com.evtetec.offer.push.OFRPushReceiveService;
import com.evtetec.offer.sign.SignActivity;
import com.evtetec.offer.view.IndicatorDotView;
import com.igexin.sdk.PushManager;

import app.region.ListUtils;
import app.school.info.SchoolBannerAdapter;

import java.util.List;

public class SignGuideFragment extends OFRBaseFragment implements View.OnClickListener, BannerView {

    private BannerPresenter presenter;
    private IndicatorDotView indicatorView;
    private CarouselViewPager viewPager;
    private RelativeLayout bannerLayout;
    private AppCompatImageView sloganView;
    /**
     * Static, so every instance shares it and isViewReady can read it without an instance; it is
     * set true at the end of onViewCreated and false in onDestroy.
     */
    private static boolean viewReady;

    public static SignGuideFragment newInstance() {
        return new SignGuideFragment();
    }

    public static boolean isViewReady() {
        return viewReady;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bannerLayout = view.findViewById(R.id.sign_banner_layout);
        viewPager = view.findViewById(R.id.sign_viewpager);
        indicatorView = view.findViewById(R.id.sign_container);
        sloganView = view.findViewById(R.id.sign_slogan);
        // Both buttons route to onClick in this class, which tells them apart by view id.
        view.findViewById(R.id.sign_guide_pickplant).setOnClickListener(this);
        view.findViewById(R.id.sign_guide_register).setOnClickListener(this);
        DebugMenu debugMenu = new DebugMenu();
        debugMenu.setupDebugTrigger(view);
        presenter = new BannerPresenter(this);
        presenter.loadBanners();
        viewReady = true;
    }

    private void openSchoolsAndFinish() {
        // Builds a VIEW task whose URI ends in the single path segment "schools", launches it with
        // this page's name, then finishes the host activity so the guide is not left behind the
        // new screen.
        Task task = new Task.Builder()
                .setKeyType("VIEW")
                .setUri(new Uri.Builder()
                        .scheme("horizon")
                        .authority("51offer")
                        .appendPath("schools")
                        .build().toString())
                .build();
        TaskLauncher.launchTask(getActivity2(), task, getPageName());
        getActivity2().finish();
    }

    @Override
    public void showBanners(final List<Banner> banners) {
        // A null or empty list falls to the else branch, which shows the slogan instead of the
        // carousel.
        if (ListUtils.isNotEmpty(banners)) {
            PagerAdapter mPagerAdapter;
            mPagerAdapter = new SchoolBannerAdapter(getPageName(), viewPager, banners, this);
            // Inside this branch the list is non-empty, so these resolve to a visible banner
            // layout and a hidden slogan.
            bannerLayout.setVisibility(banners.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            sloganView.setVisibility(banners.size() > 0 ? View.GONE : View.VISIBLE);
            viewPager.setLifeCycle(2);
            viewPager.setAdapter(mPagerAdapter);
            mPagerAdapter.notifyDataSetChanged();
            viewPager.setLifeCycle(0);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // With a single banner there is nothing to move between, which matches the
                    // indicator being hidden below.
                    if (banners != null && banners.size() > 1) {
                        // Positions are wrapped onto the list: with 5 banners, position 7 selects
                        // dot 2.
                        int realItemPosition = position % banners.size();
                        indicatorView.setSelectPosition(realItemPosition);
                    }
                }
            });
            // Dots are rebuilt for the new count with the first one selected, and the row is
            // hidden when there is one banner.
            indicatorView.resetDots(banners.size(), 0);
            indicatorView.setVisibility(banners.size() <= 1 ? View.GONE : View.VISIBLE);
        } else {
            sloganView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_guide_pickplant:
                Intent intent = new Intent(getContext(), Step01Activity.class);
                // NEW_TASK together with CLEAR_TOP starts the step flow as a new task and clears
                // any activities above an existing instance of it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Both analytics systems record the tap right after the step screen is started.
                Analytics.track(getContext(), getPageName(), "startmovie5.0_Oneminute_register");
                AnalyticsHelper.logEventData(getActivity(), EventPresets.pickPlantOneMinute());
                break;
            case R.id.sign_guide_register:
                // The base fragment's loading indicator is passed to the presenter, together with
                // the callback that decides where the user goes next.
                presenter.flashLogin(getLoadingIndicator(), new LoginCallback() {

                    @Override
                    public void onLoginSuccess() {
                        // On success the user goes straight to the schools screen, skipping the
                        // sign page.
                        openSchoolsAndFinish();
                        // register this device's push client id.
                        OFRPushReceiveService.bindPushClient(getActivity2(),
                                PushManager.getInstance().getClientid(getActivity2()));
                    }

                    @Override
                    public void onLoginFailed() {
                        // On failure the user falls back to the full sign page, with an extra
                        // telling it the user came from quick login.
                        Intent intent = new Intent(getActivity2(), SignActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("intent_is_quick_login", true);
                        startActivity(intent);
                    }
                });
                // Tracked on every register tap, whatever the login result turns out to be.
                Analytics.track(getContext(), getPageName(), "startmovie5.0_quicklogin_register");
                AnalyticsHelper.logEventData(getActivity(), EventPresets.quickLoginRegister());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_guide, container, false);
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so isViewReady reports false as soon as this fragment
        // starts tearing down.
        viewReady = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
