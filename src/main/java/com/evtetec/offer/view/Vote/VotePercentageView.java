/*
 * Draws a horizontal split bar: a left part in one colour sized by a progress fraction, a gap, and
 * a right part in a second colour that fills the rest. setAnimatedValue fixes the target fraction.
 * play animates progress from startValue (0.5 by default) to that target, and each frame requests
 * a redraw that onDraw turns into two rounded rectangles.
 */
package com.evtetec.offer.view.Vote;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class VotePercentageView extends View {
    private Paint paint;
    private int activeColor;
    private float progress;
    private int inactiveColor;
    private int progressWidth;
    private int gap = 5; // 进度条的间隙
    private int barHeight = 10; //配置条高度
    private float startValue = 0.5f;
    private float endValue = 0.5f;
    private long animatorDuration = 3000;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator animator;

    public VotePercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VotePercentageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the same restart pattern as the count text. A running animator is cancelled and
     * restarted; otherwise a new float animator is built from the current startValue and endValue.
     */
    private void animateProgress(long duration) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        } else {
            animator = ValueAnimator.ofFloat(startValue, endValue).setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Object animatedValue = valueAnimator.getAnimatedValue();
                    VotePercentageView.this.progress = (float) animatedValue;
                    VotePercentageView.this.invalidate();
                }
            });
        }
        animator.start();
    }

    private void initView() {
        setPadding(0, 0, 0, 0);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStrokeWidth(20);
        //get default value
        activeColor = Color.parseColor("#6E8BFF");
        inactiveColor = Color.parseColor("#FF7169");
    }

    public void play() {
        animateProgress(animatorDuration);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 左侧
        paint.setColor(this.activeColor);
        // Bar height is taken from the measured height on every draw, replacing the field's
        // default. Example: width 300, gap 5 and progress 0.6 give a left part from 0 to 177 (0.6
        // × 295, truncated) and a right part from 182 to 300. Both parts are inset 5 px top and
        // bottom, with a corner radius of half the height minus 5.
        int width = getMeasuredWidth();
        this.barHeight = getMeasuredHeight();
        // bar progress
        this.progressWidth = (int) (this.progress * (width - gap));
        RectF rect = new RectF(0, 5, progressWidth, barHeight - 5);
        canvas.drawRoundRect(rect, barHeight / 2 - 5, barHeight / 2 - 5, paint);

        // right
        paint.setColor(this.inactiveColor);
        rect = new RectF(progressWidth + gap, 5, width, barHeight - 5);
        canvas.drawRoundRect(rect, barHeight / 2 - 5, barHeight / 2 - 5, paint);
    }

    /**
     * 设置实际百分比值
     *
     * @param animatedValue
     */
    public void setAnimatedValue(float animatedValue) {
        // Also sets progress, so the bar shows the final split on its next draw even before play.
        // The value is a fraction, since onDraw multiplies it by the width.
        this.progress = animatedValue;
        this.endValue = animatedValue;
    }

    /**
     * 设置动画时间间隔
     *
     * @param duration
     */

    public void setAnimatorDuration(long duration) {
        this.animatorDuration = duration;
    }

    public void setIncrement(int increment) {
        // The gap is given in dp and stored in pixels; the default of 5 is raw pixels.
        this.gap = dpToPx(increment, this.getContext());
    }

}
