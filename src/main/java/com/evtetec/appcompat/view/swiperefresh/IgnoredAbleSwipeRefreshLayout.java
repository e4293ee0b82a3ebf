/*
 * A SwipeRefreshLayout that will not start a refresh while a horizontal drag happens over one of
 * ignoredViews. onInterceptTouchEvent asks shouldInterceptTouch first, and only when that returns
 * true does it fall through to normal refresh interception. The horizontal test is left to views
 * that implement DragDirectionFilter, using the down point kept in the shared fields. With an
 * empty ignoredViews set, every event falls through.
 */
package com.evtetec.appcompat.view.swiperefresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashSet;
import java.util.Set;

import app.ui.gesture.DragDirectionFilter;

public class IgnoredAbleSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Raw screen coordinates from the last DOWN and MOVE over an ignored view. Keeping them across
     * calls lets a MOVE be compared with its gesture's DOWN.
     */
    private float downX,downY,moveX,moveY;

    private final Set<View> ignoredViews = new HashSet<>();

    public IgnoredAbleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 在忽略的视图上横向拖动时不拦截
    private boolean shouldInterceptTouch(MotionEvent ev) {
        // One Rect is reused for every view instead of being allocated per view.
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            view.getHitRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = ev.getRawX();
                        downY = ev.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        moveX = ev.getRawX();
                        moveY = ev.getRawY();
                        if (view instanceof DragDirectionFilter && ((DragDirectionFilter) view).isHorizontalDrag(downX, downY, moveX, moveY)) {
                            return false;
                        }
                        break;
                    }
                    default:
                        return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldInterceptTouch(ev) && super.onInterceptTouchEvent(ev);
    }
}
