/*
 * A ViewPager that lets through only drags that are more horizontal than vertical.
 * dispatchTouchEvent records the down point and tests each MOVE with isHorizontalDrag. Once a move
 * is horizontal, dragging stays set, and every later move asks the parent not to intercept until
 * UP. isHorizontalDrag is also exposed through DragDirectionFilter, so an enclosing layout can
 * apply the same test.
 */
package com.evtetec.appcompat.view.pager.transformer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.ui.gesture.DragDirectionFilter;

/**
 * 只放行横向拖动，拖动开始后禁止父布局拦截
 */
public class MoveAllowedViewPager extends ViewPager implements DragDirectionFilter {

    private float downX,downY,moveX,moveY;
    private boolean dragging = false;

    public MoveAllowedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isHorizontalDrag(float downX, float downY, float moveX, float moveY) {
        // Compares raw screen distances, and a tie counts as vertical. For example, dx 30 and dy
        // 10 is horizontal, while dx 10 and dy 10 is not.
        return Math.abs(moveX - downX) > Math.abs(moveY - downY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = ev.getRawX();
            moveY = ev.getRawY();
            if (dragging) {
                // Asked again on every move of a horizontal drag, so the parent cannot take the
                // gesture over midway.
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.dispatchTouchEvent(ev);
            }
            if (isHorizontalDrag(downX, downY, moveX, moveY)) {
                dragging = true;
            } else {
                // A move that is not yet horizontal is not passed to the pager and reports false.
                // Each later MOVE is tested again until one is horizontal.
                return false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Cleared on UP, so the next gesture is judged afresh from its own down point.
            dragging = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
