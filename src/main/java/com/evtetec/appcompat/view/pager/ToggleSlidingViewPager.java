/*
 * A ViewPager whose swiping can be switched off. While slidingEnabled is false it neither
 * intercepts nor handles touches, so other views receive them and pages change only through code.
 */
package com.evtetec.appcompat.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ToggleSlidingViewPager extends ViewPager {

    private boolean slidingEnabled = true;

    public ToggleSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation means ViewPager's handler is not called at all while sliding is
        // disabled.
        return slidingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidingEnabled && super.onTouchEvent(ev);
    }

    /**
     * Takes effect from the next touch event onward.
     */
    public void setToggleSliding(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

}
