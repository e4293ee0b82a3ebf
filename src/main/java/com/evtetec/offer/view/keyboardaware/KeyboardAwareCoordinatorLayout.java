/*
 * A CoordinatorLayout that, on each measure pass, compares its current laid-out height with the
 * height offered by the parent's measure spec. When the offered height is smaller, it notifies the
 * optional listener before measuring normally; with no listener set, measuring is unchanged.
 */
package com.evtetec.offer.view.keyboardaware;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import keyboard.OnKeyboardShowedListener;

public class KeyboardAwareCoordinatorLayout extends CoordinatorLayout {

    private OnKeyboardShowedListener keyboardShowedListener;

    public KeyboardAwareCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardAwareCoordinatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboardShowedListener != null) {
            int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
            final int actualHeight = getHeight();

            // A first pass, while getHeight() is still 0, never fires; a laid-out height of 1800
            // against a proposed 1000 does.
            if (actualHeight > proposedHeight) {
                keyboardShowedListener.onKeyboardShowed();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnKeyboardShowedListener(OnKeyboardShowedListener keyboardShowedListener) {
        this.keyboardShowedListener = keyboardShowedListener;
    }
}
