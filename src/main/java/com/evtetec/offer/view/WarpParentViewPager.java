/*
 * Sizes a ViewPager's height to one registered page. Pages are registered by position with
 * putPageView, and setMeasurePosition selects one. onMeasure measures that page with unbounded
 * height and then measures the pager at exactly that height.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WarpParentViewPager extends ViewPager {
    private int measuredHeight = 0;

    private int measurePosition;

    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();

    public WarpParentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasurePosition(int measurePosition) {
        this.measurePosition = measurePosition;

        // The size check assumes pages are registered at positions 0 to n-1. The height used is
        // the one from the last measure pass, which is 0 before the first. The cast requires a
        // LinearLayout parent.
        if (pageViews.size() > measurePosition) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight);
            } else {
                params.height = measuredHeight;
            }
            setLayoutParams(params);
        }
    }

    public void putPageView(View view, int position) {
        pageViews.put(position, view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageViews.size() > measurePosition) {
            View pageView = pageViews.get(measurePosition);
            // If no page is registered at the position, the last measured height is kept.
            if (pageView != null) {
                // An UNSPECIFIED height lets the page report its full content height.
                pageView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                measuredHeight = pageView.getMeasuredHeight();
            }
        }

        // With no pages registered, the parent's height spec is used unchanged.
        heightMeasureSpec = pageViews.size() != 0 ? MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
