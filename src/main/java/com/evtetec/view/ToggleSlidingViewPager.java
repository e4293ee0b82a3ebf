/*
 * ViewPager whose swiping can be switched off. While slidingEnabled is false, both interception
 * and touch handling return false, so drags are ignored. A change through setToggleSliding takes
 * effect on the next touch event.
 */
package com.evtetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ToggleSlidingViewPager extends ViewPager {
    /**
     * Starts true, so the pager swipes normally until disabled.
     */
    private boolean slidingEnabled = true;

    public ToggleSlidingViewPager(Context context) {
        super(context);
    }

    public ToggleSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (slidingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.slidingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * If the sliding enabled variable is set to false, ViewPager cannot be swiped.
     * Otherwise ViewPager can be swiped
     */
    public void setToggleSliding(boolean set) {
        this.slidingEnabled = set;
    }
}
