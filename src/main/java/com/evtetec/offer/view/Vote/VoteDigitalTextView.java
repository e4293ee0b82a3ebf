/*
 * Shows a vote count as text that reads "?", counts up from a start number to an end number, or
 * jumps straight to the end number. Callers set the range with setStart and setEnd, then pick a
 * VoteStatus through setState. Only VOTING runs the ValueAnimator, and each of its updates writes
 * the current integer into the text.
 */
package com.evtetec.offer.view.Vote;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

public class VoteDigitalTextView extends AppCompatTextView {
    private long animatorDuration = 3000;
    private int endValue;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator animator;
    private float currentValue;
    private int startValue;

    public VoteDigitalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoteDigitalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If no animator is running, a new int animator is built from startValue to endValue, so newer
     * setStart and setEnd values take effect. If one is running, it is cancelled and the same
     * animator is started again from its beginning. Each frame writes the current integer as text:
     * for example, 0 to 120 over 3000 ms passes through the values 0 to 120 with ease-in-out
     * pacing.
     */
    private void animateText(long duration) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        } else {
            animator = ValueAnimator.ofInt(startValue,endValue).setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Object animatedValue = valueAnimator.getAnimatedValue();
                    VoteDigitalTextView.this.currentValue = (float) (Integer) animatedValue;
                    VoteDigitalTextView.this.setText(String.valueOf((int) currentValue));
                }
            });
        }
        animator.start();
    }

    public void setState(VoteStatus status) {
        // NOVOTE and VOTED set the text directly, and VOTED shows endValue at once without
        // animating. VOTING returns early because the animator writes the text itself.
        String endText = "?";
        switch (status) {
            case NOVOTE:
                endText = "?";
                break;
            case VOTING:
                animateText(animatorDuration);
                return;
            case VOTED:
                endText = String.valueOf(endValue);
                break;
            default:
                return;
        }
        VoteDigitalTextView.this.setText(endText);
    }

    /**
     * 设置动画时间间隔
     *
     * @param animatorDuration
     */
    public void setAnimatorDuration(long animatorDuration) {
        this.animatorDuration = animatorDuration;
    }

    /**
     * 设置结束值
     *
     */
    public void setEnd(int endVale) {
        this.endValue = endVale;
    }
    public void setStart(int star) {this.startValue = star;}


    /**
     * 文本投票状态
     * VOTING，投票中
     * VOTED，已投票
     * NOVOTE，没有投票
     */
    public enum VoteStatus {
        VOTING, VOTED, NOVOTE
    }
}
