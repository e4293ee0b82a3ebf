/*
 * Runs a paged wish-selection screen. The activity passes itself to AbroadWishPresenter.init as
 * both view and load callback. The load callbacks switch the screen on the UI thread, and
 * getWishItem hands out the presenter's loaded entries by position. selectWishOption stores each
 * choice in wishSelection and moves the pager forward. Back steps the pager one page back; from
 * the first page after a successful load, it also opens the home screen.
 */
package com.evtetec.offer.abroadwish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.bn;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.evtetec.offer.R;
import com.evtetec.offer.abroadwish.model.AboardWishOneData;
import com.evtetec.offer.abroadwish.model.AbroadWishOne;
import com.evtetec.offer.abroadwish.presenter.AbroadWishPresenter;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.home.ui.HomeActivity;
import com.evtetec.view.ToggleSlidingViewPager;

public class AbroadWishActivity extends BaseActivity implements WishSelectionView, WishLoadCallback {
    Toolbar toolbar;
    private AppCompatTextView emptyDataView;
    ProgressBar loadingProgressBar;
    ToggleSlidingViewPager wishViewPager;
    bn pagerAdapter;

    private AbroadWishPresenter wishPresenter;
    /**
     * Starts true and is only cleared by onWishLoaded, so back opens the home screen only after a
     * successful load.
     */
    private boolean isWishEmpty = true;

    /**
     * Starts with empty strings, so every field is non-null before the user makes any choice.
     */
    AbroadWishOne wishSelection = new AbroadWishOne("", "", "");

    /**
     * 初始化加载的时候 表示那些地方可见
     */
    private void setLoadingState(boolean isLoaded) {
        // Passing true hides the empty view and shows the progress bar and pager. Passing false
        // shows only the empty view.
        emptyDataView.setVisibility(isLoaded ? View.GONE : View.VISIBLE);
        loadingProgressBar.setVisibility(isLoaded ? View.VISIBLE : View.GONE);
        wishViewPager.setVisibility(isLoaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public AboardWishOneData getWishItem(int position) {
        // Returns null when the presenter or its list is null, or when position falls outside 0 to
        // size-1. For example, with three entries, position 3 gives null.
        if (wishPresenter != null && wishPresenter.getWishDataList() != null && position < wishPresenter.getWishDataList().size() && position >= 0) {
            return wishPresenter.getWishDataList().get(position);
        }

        return null;
    }

    /**
     * 当选择到具体值得时候调用。
     */
    @Override
    public void selectWishOption(int position, String key) {
        // Choices are ignored unless the pager is shown and position is between 0 and the value of
        // the adapter's b().
        if (wishViewPager != null && wishViewPager.getVisibility() == View.VISIBLE && position >= 0 && wishViewPager.getAdapter().b() >= position) {
            // Page 0 sets grade, page 1 sets country and page 2 sets year. For example,
            // selectWishOption(1, "k") sets country_id to "k" and moves the pager to page 2.
            switch (position) {
                case 0:
                    wishSelection.grade_id = key;
                    break;
                case 1:
                    wishSelection.country_id = key;
                    break;
                case 2:
                    wishSelection.year_id = key;
                    break;
            }
            // This runs for every accepted position, including ones beyond 2 that store nothing.
            wishViewPager.setCurrentItem(position + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abroad_wish);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_close_black);
        a(toolbar);
        g().b(true);
        g().a(true);
        g().c(true);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        emptyDataView = (AppCompatTextView) findViewById(R.id.abroad_wish_data_empty);
        loadingProgressBar = (ProgressBar) findViewById(R.id.abroad_wish_progressbar);
        wishViewPager = (ToggleSlidingViewPager) findViewById(R.id.aboard_wish_viewpager);
        wishPresenter = new AbroadWishPresenter();
        wishPresenter.init(this, s(), this);
    }

    @Override
    public void onWishLoaded() {
        // The flag is set before posting, so a back press that arrives before the runnable runs
        // already counts the load as done.
        isWishEmpty = false;
        runOnUiThread(new ShowWishListRunnable(this));
    }

    @Override
    public void onWishLoadFailed() {
        runOnUiThread(new ShowEmptyRunnable(this));
    }

    @Override
    public void onBackPressed() {
        // Only the first page, or a hidden pager, falls through to leaving the screen.
        if (wishViewPager != null && wishViewPager.getVisibility() == View.VISIBLE && wishViewPager.getCurrentItem() > 0) {
            wishViewPager.setCurrentItem(wishViewPager.getCurrentItem() - 1);
        } else {
            if(!isWishEmpty){
                Intent homeIntent = new Intent(getApplicationContext(),HomeActivity.class);
                // NEW_TASK with CLEAR_TOP reuses an existing home activity and clears the
                // activities above it. The extra is passed as the int 0.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.putExtra("has_abroad_wish", 0);
                startActivity(homeIntent);
            }
            super.onBackPressed();
        }
    }

}
