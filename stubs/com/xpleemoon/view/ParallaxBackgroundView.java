// Stand-in for ParallaxBackgroundView: draws its drawable scaled to cover the view and shifted
// across the overflow by the parallax percent (0 shows the start, 100 the end).
package com.xpleemoon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ParallaxBackgroundView extends View {
    private Drawable drawable;
    private float percent;

    public ParallaxBackgroundView(Context context) {
        this(context, null);
    }

    /** A layout may give the drawable as android:src. */
    public ParallaxBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
            drawable = a.getDrawable(0);
            a.recycle();
        }
    }

    public void setParallaxBackgroundResource(int resId) {
        drawable = resId != 0 ? getContext().getResources().getDrawable(resId, getContext().getTheme()) : null;
        invalidate();
    }

    /** 0 to 100; values outside are clamped. */
    public void setParallaxPercent(float percent) {
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        float scale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        int sw = Math.round(dw * scale);
        int sh = Math.round(dh * scale);
        // Only the axis where the scaled drawable is larger than the view moves.
        int left = -Math.round((sw - getWidth()) * percent / 100f);
        int top = -Math.round((sh - getHeight()) * percent / 100f);
        drawable.setBounds(left, top, left + sw, top + sh);
        drawable.draw(canvas);
    }
}
