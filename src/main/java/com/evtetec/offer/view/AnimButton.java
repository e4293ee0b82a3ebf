/*
 * Paints two layers over an AppCompatButton: a translucent band that sweeps from left to right
 * while a 600 ms ValueAnimator runs, and a white circle holding a count while size is positive.
 * playAnimation replaces any earlier animator. The update listener stores progress and
 * invalidates, and onDraw reads state and progress on every frame. Each animator's end listener
 * keeps its own cancel flag, so only a run that was not cancelled sets FINISHED and calls the end
 * listener. resetAnimation goes back to IDLE without calling it.
 */
package com.evtetec.offer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that can play a short press animation: a light band sweeps across it and the listener
 * hears of the end. setSize shows a count in a badge at its right end.
 */
public class AnimButton extends AppCompatButton {

    public enum State {
        IDLE,
        RUNNING,
        FINISHED
    }

    public interface AnimationEndListener {
        void onAnimationEnd(State state);
    }

    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimationEndListener animationEndListener;
    private ValueAnimator animator;
    /**
     * The band is drawn only in RUNNING, which lasts from playAnimation until the end callback or
     * resetAnimation.
     */
    private State state = State.IDLE;
    private float progress;
    private int size;

    public AnimButton(Context context) {
        this(context, null);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sweepPaint.setColor(0x55FFFFFF);
        badgePaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * The count shown in the badge; 0 or less hides it.
     */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    public void playAnimation() {
        // Cancelling the old animator sets the cancel flag on its own listener, so its end
        // callback returns early and the listener hears only of the newest run.
        if (animator != null) {
            animator.cancel();
        }
        state = State.RUNNING;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A fresh adapter is made for every run, so this flag belongs to one animator only.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                state = State.FINISHED;
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd(state);
                }
            }
        });
        animator.start();
    }

    /**
     * Stops a running animation and clears the band, without telling the listener.
     */
    public void resetAnimation() {
        // The band is cleared even when no animation is running, because progress and state are
        // reset in any case.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        state = State.IDLE;
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (state == State.RUNNING) {
            // The band is a quarter of the width and travels width plus band. With width 200 the
            // band is 50: progress 0 gives left -50, just off the left edge, and progress 1 gives
            // left 200, just off the right edge.
            float band = width / 4f;
            float left = -band + (width + band) * progress;
            canvas.drawRect(left, 0, left + band, height, sweepPaint);
        }
        if (size > 0) {
            float radius = height / 4f;
            // The circle's centre sits one diameter in from the right edge; height 40 gives radius
            // 10 and cx at width minus 20.
            float cx = width - radius * 2;
            float cy = height / 2f;
            canvas.drawCircle(cx, cy, radius, badgePaint);
            // The digits take the button's text colour, but white text would vanish on the white
            // circle, so blue replaces it in that case.
            badgeTextPaint.setColor(getCurrentTextColor() == Color.WHITE ? 0xFF1E88E5 : getCurrentTextColor());
            Paint.FontMetrics metrics = badgeTextPaint.getFontMetrics();
            // The ascent is negative, so taking away half of ascent plus descent sets the text's
            // baseline so that the glyphs sit centred on cy.
            canvas.drawText(String.valueOf(size), cx, cy - (metrics.ascent + metrics.descent) / 2, badgeTextPaint);
        }
    }
}
