/*
 * Runs the VIP purchase screen: a vertically paged set of promo images over a parallax background,
 * with a price and a buy button. The presenter loads VIP info for the type given by the intent or
 * saved state and calls showVipInfo, which builds the pager and sets the starting arrow and buy
 * panel state. The buy button asks the presenter for an order, whose id arrives in showPayId and
 * opens the pay center with request code 1. A result of 1 for that request refreshes user info,
 * opens the member rules page as coming from a purchase, and closes this screen.
 */
package com.evtetec.offer.vip;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;
import app.vip.VipBuyPresenter;
import app.vip.VipInfoView;
import com.evtetec.model.vip.VipInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.paycenter.PayCenterActivity;
import com.xpleemoon.view.ParallaxBackgroundView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.HashMap;
import java.util.List;

public class VipBuyActivity extends OFRBaseActivity implements View.OnClickListener, VipInfoView {
    private ImageView arrowDown;
    private ImageView arrowUp;
    private VerticalViewPager viewPager;
    private LinearLayout itemContainer;
    private TextView priceText;
    private TextView goButton;
    private VipBuyPresenter presenter;
    private ParallaxBackgroundView parallaxBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_buy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.vip_buy_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_close_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        arrowDown = (ImageView) findViewById(R.id.vip_buy_arrow_down);
        arrowUp = (ImageView) findViewById(R.id.vip_buy_arrow_up);
        itemContainer = (LinearLayout) findViewById(R.id.vip_buy_item_container);
        parallaxBackground = (ParallaxBackgroundView) findViewById(R.id.vip_buy_parallax_bg);
        parallaxBackground.setParallaxBackgroundResource(R.mipmap.bg_vip_buy_parallax);
        viewPager = (VerticalViewPager) findViewById(R.id.vip_buy_pager);
        priceText = (TextView) findViewById(R.id.vip_buy_item_price);
        goButton = (TextView) findViewById(R.id.vip_buy_item_go);

        arrowDown.setOnClickListener(this);
        arrowUp.setOnClickListener(this);
        goButton.setOnClickListener(this);

        int vipType;
        if (savedInstanceState != null) {
            vipType = savedInstanceState.getInt("vip_type");
        } else {
            // Defaults to type 0 when the intent has no extra; after recreation the value saved in
            // onSaveInstanceState is used instead.
            vipType = getIntent().getIntExtra("vip_type", 0);
        }

        presenter = new VipBuyPresenter(this, vipType);
        presenter.loadVipInfo(getLoadingIndicator());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 1: request 1 is the pay center started in showPayId, and result 1
        // counts as paid. Any other result leaves this screen open.
        if (requestCode == 1 && resultCode == 1) {//支付成功
            presenter.loadUserInfo();
            Intent intent = new Intent(this, MemberRulesActivity.class);
            // MemberRulesActivity reads both extras as strings, so the int level is converted with
            // String.valueOf; its vip_level extra becomes that screen's source argument.
            intent.putExtra("vip_type", String.valueOf(presenter.getVipLevel()));
            intent.putExtra("vip_level", "1");//来源 1 购买支付
            startActivity(intent);//进入会员规则页面
            // Finishing removes the purchase screen from the back stack, so going back from the
            // rules page does not return here.
            finish();//关闭
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            outState.putInt("vip_type", presenter.getVipLevel());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showVipInfo(VipInfo vipInfo) {
        priceText.setText(vipInfo.items_price);
        // A new adapter is built on every call, replacing any earlier pages.
        final VipPageAdapter adapter = new VipPageAdapter(vipInfo.pic_list);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Maps the scroll position to a 0 to 100 percentage of the page count. For
                // example, page 1 scrolled halfway with 4 pages gives (1 + 0.5) * 100 / 4 = 37.5.
                float persent = (position + offset)*100.0F / adapter.getCount();
                parallaxBackground.setParallaxPercent(persent);
            }

            @Override
            public void onPageSelected(int position) {
                // A fresh animator is inflated on each selection and targeted at whichever arrow
                // stays visible.
                Animator animator = AnimatorInflater.loadAnimator(getApplication(), R.animator.alpha_fade_in_out);
                // Any page after the first shows the up arrow and the buy panel and hides the down
                // arrow; only the first page shows the down arrow instead.
                if (position >= 1) {
                    arrowUp.setVisibility(View.VISIBLE);
                    itemContainer.setVisibility(View.VISIBLE);
                    arrowDown.setVisibility(View.GONE);
                    animator.setTarget(arrowUp);
                } else {
                    arrowUp.setVisibility(View.GONE);
                    itemContainer.setVisibility(View.GONE);
                    arrowDown.setVisibility(View.VISIBLE);
                    animator.setTarget(arrowDown);
                }

                animator.start();
            }
        });
        // Sets the state before any page change. One page shows the buy panel with no arrows.
        // Several pages start on the first page with only the animated down arrow. No pages hides
        // the panel and both arrows.
        if (adapter.getCount() == 1) {
            arrowUp.setVisibility(View.GONE);
            itemContainer.setVisibility(View.VISIBLE);
        } else if (adapter.getCount() > 1) {
            arrowUp.setVisibility(View.GONE);
            itemContainer.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
            Animator animator = AnimatorInflater.loadAnimator(getApplication(), R.animator.alpha_fade_in_out);
            animator.setTarget(arrowDown);
            animator.start();
            // Returns early so the final line does not hide the down arrow just shown.
            return;
        } else {
            arrowUp.setVisibility(View.GONE);
            itemContainer.setVisibility(View.GONE);
        }

        arrowDown.setVisibility(View.GONE);
    }

    @Override
    public void showPayId(String payId) {
        Intent intent = new Intent(getApplication(), PayCenterActivity.class);
        intent.putExtra("pay_id", payId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vip_buy_arrow_up) {
            // Moves one page with smooth scrolling; because of onPageSelected, each visible arrow
            // points to a page that exists.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (id == R.id.vip_buy_arrow_down) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else if (id == R.id.vip_buy_item_go) {
            // Starts the purchase and records a legal_buy event whose type is the VIP level; the
            // type is left out if presenter is unset.
            presenter.buyVip(getLoadingIndicator());
            Analytics.trackWithExtras(VipBuyActivity.this, getPageName(), "legal_buy", new HashMap<String, String>(){
                {
                    if (presenter != null) {
                        put("type", String.valueOf(presenter.getVipLevel()));
                    }
                }
            });
        } else {
            //do nothing
        }
    }

    /**
     * Pages are plain views: instantiateItem returns the inflated view itself, which is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    class VipPageAdapter extends PagerAdapter {
        List<String> picList;

        public VipPageAdapter(List<String> picList) {
            this.picList = picList;
        }

        @Override
        public int getCount() {
            // A null picture list counts as zero pages.
            return picList != null ? picList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without attaching, then added to the container by hand, since a
            // PagerAdapter must add its own page views.
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.item_vip_buy_page, container, false);
            ImageView desc = (ImageView) itemView.findViewById(R.id.item_vip_buy_page_desc);
            String picUrl = picList.get(position);
            // The image loads asynchronously and shows the default placeholder until it arrives.
            getImageLoader().load(picUrl).placeholder(R.drawable.bitmap_placeholder_default).into(desc);
            container.addView(itemView);
            return itemView;
        }
    }
}
