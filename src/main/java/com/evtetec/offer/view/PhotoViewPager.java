/*
 * A ViewPager whose intercept and touch handlers both catch IllegalArgumentException from the base
 * class and return false, so the event counts as neither intercepted nor consumed.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 承载可缩放图片的ViewPager：缩放手势与翻页手势冲突时ViewPager会抛出越界异常，这里吞掉该异常。
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting lets the event go on to the child page, so a zoomable image inside
            // can still receive the gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
