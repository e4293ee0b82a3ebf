/*
 * Hosts the application pager: six card fragments in a ViewPager, with a stacked page transform, a
 * parallax background driven by scroll position, and a dot indicator that is hidden on the first
 * page. The current page comes from tabIndex, which selectTab sets from a text key either before
 * or after onLazyLoad builds the pager. If it is set before, it picks the starting page and
 * decides which card is created with pendingVisible true. The first card is given this fragment as
 * its TabSelectListener, and each resume broadcasts the all-cards refresh action that the
 * CardDetailsFragment pages listen for.
 */
package com.evtetec.offer.home.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.view.IndicatorDotView;
import com.xpleemoon.view.ParallaxBackgroundView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import listener.TabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ApplyFragment extends OFRBaseLazyFragment implements TabSelectListener {
    /**
     * Stays null until onLazyLoad runs, which is why selectTab checks it before moving the pager.
     */
    private ViewPager         viewPager;
    /**
     * Page index from 0 to 5, in the order the cards are added in onLazyLoad. It is kept across
     * calls, so a selectTab made before the lazy load still decides the starting page.
     */
    private int               tabIndex = 0;

    public static ApplyFragment newInstance(boolean pendingVisible) {
        ApplyFragment fragment = new ApplyFragment();
        fragment.setPendingVisible(pendingVisible);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(getContext());
        // Sent on every resume, so each card page whose receiver is registered reloads its cards
        // through requestRefresh.
        localBroadcast.sendBroadcast(new Intent("com.evtetec.offer.all_card_refresh"));
    }

    @Override
    protected void onLazyLoad() {
        View view                 = getView();
        ParallaxBackgroundView pbv= view.findViewById(R.id.parallax_bg);
        IndicatorDotView indicator= view.findViewById(R.id.apply_indicator_container);
        viewPager                 = view.findViewById(R.id.parallax_gallery);
        final List<Fragment> fragments = new ArrayList<>();
        // A card gets pendingVisible true only when its index equals tabIndex, and tabIndex only
        // ever holds 0 to 5, so exactly one of the six starts as the visible page.
        CardTodayFragment cardTodayFragment = CardTodayFragment.newInstance(tabIndex == 0);
        cardTodayFragment.setListener(this);
        fragments.add(cardTodayFragment);
        fragments.add(CardPickSchoolFragment.newInstance(tabIndex == 1));
        fragments.add(CardMaterialFragment.newInstance(tabIndex == 2));
        fragments.add(CardApplyFragment.newInstance(tabIndex == 3));
        fragments.add(CardPreDepartFragment.newInstance(tabIndex == 4));
        fragments.add(CardUserCourseFragment.newInstance(tabIndex  == 5));
        // Passes one less than the page count, so the first page has no dot; onPageSelected maps
        // page k to dot k − 1.
        indicator.resetDots(fragments.size() - 1, 0);
        viewPager.setAdapter(new FragmentsAdapter(getChildFragmentManager(), fragments));
        // A limit equal to the page count keeps all six pages alive, so the prebuilt instances are
        // not torn down while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setPageTransformer(true, new StackPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Maps the fractional scroll position onto 0–100 over the page count. At position
                // 3 with offset 0.5 the value is 3.5 × 100 / 6 ≈ 58.3, and the last page at rest
                // gives 5 × 100 / 6 ≈ 83.3, so 100 is never reached.
                float parallax = (position + positionOffset) * 100.f / fragments.size();
                pbv.setParallaxPercent(parallax);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first page hides the indicator. Other pages select dot position − 1, and the
                // indicator hides again when position equals its child count; with five dots, that
                // happens at position 5.
                if (position <= 0) {
                    indicator.setVisibility(View.INVISIBLE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setSelectPosition(position - 1);
                    if (position == indicator.getChildCount()) {
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Applies the tab stored by a selectTab call made before the pager existed.
        viewPager.setCurrentItem(tabIndex);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public void selectTab(String key) {
        // An empty or unknown key leaves tabIndex as it was, but the pager is still moved to it.
        // With no pager yet, the index only waits for onLazyLoad.
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "今日":
                    tabIndex = 0;
                      break;
                case "选校":
                    tabIndex = 1;
                    break;
                case "材料":
                    tabIndex = 2;
                    break;
                case "申请":
                    tabIndex = 3;
                    break;
                case "行前":
                    tabIndex = 4;
                    break;
                case "用户历程":
                    tabIndex = 5;
                    break;
                default:break;
            }
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Serves the prebuilt fragment list: getItem returns the same instance for a position each
     * time rather than creating a new one.
     */
    private static class FragmentsAdapter extends FragmentStatePagerAdapter {
        private List<Fragment>                fragments;

        public FragmentsAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments              = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private static class StackPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            // Pages more than one width away are hidden, and the negated test also treats NaN as
            // off-screen.
            if (position < -1 || !(position <= 1)) {
                page.setAlpha(0);
            } else {
                // Scale drops to the 0.95 floor once |position| reaches 0.05. Example: a 1000×1600
                // page at position −0.5 gets scale 0.95, vMargin 40, hMargin 25 and translation 25
                // − 20 = 5; at +0.5 the translation is −5.
                float scale = Math.max(0.95f, 1 - Math.abs(position));
                float vMargin = pageHeight * (1 - scale) / 2;
                float hMargin = pageWidth * (1 - scale) / 2;
                if (position < 0) {
                    page.setTranslationX(hMargin - vMargin / 2);
                } else {
                    page.setTranslationX(-hMargin + vMargin / 2);
                }
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1);
            }
        }
    }
}
