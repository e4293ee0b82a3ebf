/*
 * SwipeRefreshLayout that can keep gestures on chosen child views away from its pull-to-refresh
 * handling. onInterceptTouchEvent first asks shouldIntercept and passes the event to the
 * superclass only when that returns true. Otherwise the event is left for the child.
 */
package com.evtetec.view.swiperefresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.gesture.DragDirectionFilter;

import java.util.HashSet;
import java.util.Set;

public class IgnoredAbleSwipeRefreshLayout extends SwipeRefreshLayout {
    private Set<View> ignoredViews = new HashSet<View>();
    /**
     * The down point is kept across calls so a later move can be measured against it. These are
     * raw screen coordinates, not view coordinates.
     */
    private float downX, downY, moveX, moveY;

    public IgnoredAbleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public IgnoredAbleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Points outside every ignored view return true. Inside one, a down event records its start
     * and returns true. A move returns false only for a horizontal drag on a DragDirectionFilter.
     * Any other action returns false.
     */
    private boolean shouldIntercept(MotionEvent ev) {
        Rect rect = new Rect();
        for (View ignored : ignoredViews) {
            ignored.getHitRect(rect);
            if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                continue;
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    moveX = ev.getRawX();
                    moveY = ev.getRawY();
                    // Only views implementing DragDirectionFilter can stop a move from being
                    // intercepted. For other views the loop goes on to the next ignored view.
                    if (ignored instanceof DragDirectionFilter && ((DragDirectionFilter) ignored).isHorizontalDrag(downX, downY, moveX, moveY)) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
        }
        // Reached when no ignored view contains the point, or when every matching move was not a
        // horizontal drag.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldIntercept(ev) ? super.onInterceptTouchEvent(ev) : false;
    }

}
