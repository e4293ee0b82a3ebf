/*
 * Pop-up screen that pages through promotion cards, each a PopModel built from JSON lists in the
 * launching intent. init parses four lists with Gson, wraps each entry with a type number and
 * appends them in a fixed order. It then numbers them as SessionEntity items for
 * SessionPagerAdapter and sets up the dot indicator. The close button removes only the current
 * page, and the activity finishes when none remain; pages can also close it through close. init
 * runs from onCreate after the pager and indicator are found, and again from onNewIntent.
 */
package com.evtetec.offer.pop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;
import app.offer.list.SessionPagerAdapter;
import app.region.ListUtils;
import com.evtetec.model.SessionEntity;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.apply.PetitionModel;
import com.evtetec.model.coupons.PopNewCoupons;
import com.evtetec.model.pop.NewFunction;
import com.evtetec.model.pop.PopModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.view.IndicatorDotView;
import pager.ScaleTransformer;
import schoolinfo.ClosableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.reflect.TypeToken;

public class PopListActivity extends OFRBaseActivity implements ClosableView {

    private ViewPager viewPager;

    private IndicatorDotView indicatorView;

    /**
     * Filled by init, and the pager items are built from it in this order.
     */
    private List<PopModel> popList = new ArrayList<>();

    private SessionPagerAdapter pagerAdapter;

    @SuppressWarnings("unchecked")
    private void init() {
        // IDENTITY keeps JSON field names equal to the Java field names. A missing extra makes
        // Gson return a null list, which the ListUtils checks skip.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
        List<PopNewCoupons> popNewCouponsList =
                gson.fromJson(this.getIntent().getStringExtra("pop_newcoupon_list"), new TypeToken<List<PopNewCoupons>>() {}.getType());

        List<NewFunction> functionList =
                gson.fromJson(this.getIntent().getStringExtra("pop_newfunction_list"), new TypeToken<List<NewFunction>>() {}.getType());

        List<PetitionModel> petitionList =
                gson.fromJson(this.getIntent().getStringExtra("pop_petition_list"), new TypeToken<List<PetitionModel>>() {}.getType());
        List<Banner> stateProcessotices =
                gson.fromJson(this.getIntent().getStringExtra("pop_subscribe_list"), new TypeToken<List<Banner>>() {}.getType());
        // Pages appear in this order: subscription banners (type 5), new functions (4), petitions
        // (2), then coupons (1).
        if (ListUtils.isNotEmpty(stateProcessotices)) {
            for (Banner stateProcess : stateProcessotices) {
                PopModel<Banner> popModel = new PopModel<>();
                popModel.type = 5;
                popModel.data = stateProcess;
                popList.add(popModel);
            }
        }
        if (ListUtils.isNotEmpty(functionList)) {
            for (NewFunction function : functionList) {
                PopModel<NewFunction> functionPopModel = new PopModel<>();
                functionPopModel.type = 4;
                functionPopModel.data = function;
                popList.add(functionPopModel);
            }
        }
        if (ListUtils.isNotEmpty(petitionList)) {
            for (PetitionModel petitionModel : petitionList) {
                PopModel<PetitionModel> popModel = new PopModel<>();
                popModel.type = 2;
                popModel.data = petitionModel;
                popList.add(popModel);
            }
        }
        if (ListUtils.isNotEmpty(popNewCouponsList)) {
            for (PopNewCoupons popNewCoupons : popNewCouponsList) {
                PopModel<PopNewCoupons> popModel = new PopModel<>();
                popModel.type = 1;
                popModel.data = popNewCoupons;
                popList.add(popModel);
            }
        }
        // If none of the lists has entries, the activity finishes without showing anything.
        if (popList != null && popList.size() > 0) {
            List<SessionEntity> offerSectionEntityList=new ArrayList<>();

            for (int i=0, count=popList.size(); i < count; i++) {
                SessionEntity sessionEntity = new SessionEntity();
                sessionEntity.model = popList.get(i);
                // Each item keeps its index in the combined list as its position.
                sessionEntity.position = i;
                offerSectionEntityList.add(sessionEntity);
            }
            indicatorView.resetDots(offerSectionEntityList.size(), 0);
            // The dots show only when there is more than one page.
            indicatorView.setVisibility(offerSectionEntityList.size() > 1 ? View.VISIBLE : View.GONE);
            pagerAdapter = new SessionPagerAdapter(getSupportFragmentManager(), offerSectionEntityList);
            viewPager.setAdapter(pagerAdapter);
            // With the limit equal to the page count, ViewPager keeps every page alive rather than
            // destroying those out of reach.
            viewPager.setOffscreenPageLimit(offerSectionEntityList.size());
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The visibility check keeps a hidden single-page indicator from being moved.
                    if (indicatorView.getVisibility() == View.VISIBLE) {
                        indicatorView.setSelectPosition(position);
                    }
                }
            });
            viewPager.setPageTransformer(true, new ScaleTransformer());
        } else {
            finish();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_window);
        indicatorView = findViewById(R.id.pop_window_pager_indicator);
        viewPager = findViewById(R.id.pop_window_pager);
        init();
        findViewById(R.id.pop_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerAdapter != null) {
                    // Drop the current page, keep the indicator in step and close once nothing is left
                    int position = viewPager.getCurrentItem();
                    // The fragment is fetched before removal so its page URL can still be reported
                    // afterwards.
                    final PopOperationFragment operationFragment = pagerAdapter.getItem(position);
                    pagerAdapter.removeItem(position);
                    // After removal the selection stays at the same index unless that index is now
                    // past the end. With three pages and the last one shown, position 2 is no
                    // longer valid among two, so index 1 is selected. Removing page 0 leaves index
                    // 0 on what was the next page.
                    indicatorView.resetDots(pagerAdapter.getCount(), position >= pagerAdapter.getCount() ? position - 1 : position);
                    indicatorView.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
                    viewPager.setCurrentItem(position >= pagerAdapter.getCount() ? position - 1 : position);
                    if (pagerAdapter.getCount() == 0) {
                        close();
                    }
                    Analytics.trackWithExtras(PopListActivity.this, getPageName(), "operatingposition_close", new HashMap<String, String>(){{
                        put("url", operationFragment != null ? operationFragment.getPageUrl() : "");
                        put("is_login", "1");
                    }});
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in init return the new intent, so its extras build the pages.
        setIntent(intent);
        init();
    }
}
