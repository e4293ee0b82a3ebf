/*
 * Runs a four-step wizard for choosing a study-abroad wish. The presenter loads option data and
 * then calls back either showContent, which shows only the empty-data view, or initPages, which
 * builds the grade, country, year and confirm pages in a pager that cannot be swiped.
 * onOptionSelected stores a chosen id in the shared wish object and moves forward one page, and
 * getWishData reads the presenter's list by index. Back moves to the previous page until the first
 * page is reached. After that it leaves, first opening HomeActivity with the task cleared if the
 * pages were built.
 */
package com.evtetec.offer.abroad.abroadwish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;

import com.evtetec.appcompat.view.pager.ToggleSlidingViewPager;
import com.evtetec.appcompat.view.pager.adapter.StepFragmentPagerAdapter;
import com.evtetec.core.common.app.AppUtils;
import com.evtetec.core.manager.UserCountryManager;
import com.evtetec.model.abroadwish.AbroadWishOne;
import com.evtetec.model.abroadwish.AbroadWishOneData;
import com.evtetec.offer.R;
import com.evtetec.offer.abroad.abroadwish.presenter.AbroadWishPresenter;
import com.evtetec.offer.abroad.abroadwish.presenter.AbroadWishView;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class AbroadWishActivity extends BaseActivity implements AbroadWishView, AbroadWishCallback {

    /**
     * Shown only by setLoading(false), which showContent calls; hidden whenever the pager is
     * shown.
     */
    private AppCompatTextView dataEmptyView;
    ProgressBar progressBar;
    private ToggleSlidingViewPager viewPager;
    Toolbar toolbar;

    /**
     * Stays true until initPages runs. onBackPressed reads it to decide whether leaving should
     * first route to HomeActivity.
     */
    private boolean firstLoad = true;

    private AbroadWishPresenter presenter;

    /**
     * Holds the three chosen ids, starting as empty strings. onOptionSelected fills grade_id for
     * type 0, country_id for type 1 and year_id for type 2.
     */
    final AbroadWishOne wish = new AbroadWishOne("", "", "");

    /**
     * true shows the pager and the progress bar and hides the empty view; false shows only the
     * empty view.
     */
    private void setLoading(boolean viewPage) {
        dataEmptyView.setVisibility(viewPage ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(viewPage ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(viewPage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onOptionSelected(int type, String optionId) {
        // Acts only while the pager is visible, with a non-negative type no larger than the page
        // count. For example, type 1 stores the country id and moves to page 2, the year page;
        // types past 2 change no field but still move forward.
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE &&
                type >= 0 && viewPager.getAdapter().getCount() >= type) {
            switch (type) {
                case 0:
                    wish.grade_id = optionId;
                    break;
                case 1:
                    wish.country_id = optionId;
                    break;
                case 2:
                    wish.year_id = optionId;
                    break;
            }
            viewPager.setCurrentItem(type + 1);
        }
    }

    @Override
    public AbroadWishOneData getWishData(int index) {
        // Returns null when the presenter or its list is missing or the index is out of range. The
        // cast assumes every element of the list is an AbroadWishOneData.
        if (presenter != null && presenter.getWishDataList() != null
                && index < presenter.getWishDataList().size() && index >= 0) {
            return (AbroadWishOneData) presenter.getWishDataList().get(index);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // While past page 0, back moves to the previous step instead of closing the screen.
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE
                && viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            // Runs only after initPages, so a screen that showed only the empty view just closes.
            // The intent carries has_abroad_wish 0 and a pager_item label, and super.onBackPressed
            // then finishes this activity.
            if (!firstLoad) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("has_abroad_wish", 0);
                intent.putExtra("pager_item", "免费申请");
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abroad_wish);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().b(true);
        getSupportActionBar().a(true);
        getSupportActionBar().c(true);
        toolbar.setNavigationIcon(R.mipmap.ic_close_black);
        // The close icon calls finish directly, so it skips the HomeActivity routing that
        // onBackPressed does.
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        dataEmptyView = (AppCompatTextView) findViewById(R.id.abroad_wish_data_empty);
        progressBar = (ProgressBar) findViewById(R.id.abroad_wish_progressbar);
        viewPager = (ToggleSlidingViewPager) findViewById(R.id.abroad_wish_viewpager);

        // The views must be bound before loading starts, because showContent and initPages use
        // them.
        presenter = new AbroadWishPresenter(this);
        presenter.loadData(getRequestTag());
    }

    @Override
    protected void onDestroy() {
        // Clears the UserCountryManager flag for this context on leaving, but only when it is set.
        if (UserCountryManager.getInstance().isFlagged(this)) {
            UserCountryManager.getInstance().setFlagged(this, false);
        }
        super.onDestroy();
    }

    @Override
    public void showContent() {
        setLoading(false);
    }

    @Override
    public void initPages() {
        // Marks that the pages exist, shows the pager and clears the wish-required setting in
        // AppUtils before building pages.
        firstLoad = false;
        setLoading(true);
        AppUtils.setAbroadWishRequired(this, false);

        // The list order fixes the page positions, and those positions must match the type numbers
        // used in onOptionSelected.
        List<Fragment> list = new ArrayList<>();
        list.add(new AbroadWishGradeFragment());
        list.add(new AbroadWishCountryFragment());
        list.add(new AbroadWishYearFragment());
        list.add(new AbroadWishConfirmFragment());

        StepFragmentPagerAdapter adapter = new StepFragmentPagerAdapter<>(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // With swiping off, pages change only through onOptionSelected and onBackPressed.
        viewPager.setToggleSliding(false);
        // A limit equal to the page count keeps all four fragments alive while the user moves
        // between steps.
        viewPager.setOffscreenPageLimit(list.size());
        viewPager.a(new AbroadWishPageChangeListener(this, list));
    }

}
