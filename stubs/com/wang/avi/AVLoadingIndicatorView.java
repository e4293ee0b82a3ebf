// Stand-in for AVLoadingIndicatorView 1.x: one simple indicator for every id, eight dots on a
// circle with a highlight that goes round while the view is shown.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultSize;
    private int indicatorId;
    private float phase;
    private ValueAnimator animator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSize = (int) (30 * getResources().getDisplayMetrics().density);
        // The layout's indicator and color attributes are not read here, unlike the 1.x library,
        // which takes both from XML; only setIndicatorColor changes this white default.
        paint.setColor(0xFFFFFFFF);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Kept for the 1.x API; every id draws the same dots here. */
    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float dot = size / 10;
        float ring = size / 2 - dot;
        int baseAlpha = paint.getAlpha();
        int lead = (int) (phase * DOTS) % DOTS;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // The leading dot is full strength, the ones behind it fade.
            int behind = (lead - i + DOTS) % DOTS;
            paint.setAlpha(baseAlpha * (DOTS - behind) / DOTS);
            canvas.drawCircle(cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)), dot, paint);
        }
        paint.setAlpha(baseAlpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(800);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        phase = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
            }
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
