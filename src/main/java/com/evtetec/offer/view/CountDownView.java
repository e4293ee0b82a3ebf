/*
 * Draws a filled rounded background whose color follows the view's drawable state, then draws the
 * text centered, adding the remaining seconds when the text equals the countdown tip string. start
 * queues a tick runnable and stop removes it. Each tick lowers progress by one and remainingMillis
 * by a hundredth of timeMillis, notifies the ProgressListener, repaints, and requeues itself after
 * that same hundredth. The countdown stops once progress leaves 0 to 100, so callers call restart
 * or start again rather than expecting it to loop.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import app.resourceids.AttrIds;

import com.evtetec.offer.R;

/**
 * 带倒计时样式的view
 */
@SuppressWarnings("unused")
public class CountDownView extends TextView {

    /**
     * Reused on every draw so onDraw does not allocate a paint.
     */
    private Paint fillPaint;
    // 圆的背景色
    private ColorStateList inCircleColors;
    // 记录当前圆的背景颜色
    private int currentColor;
    // 绘制圆的区域
    private RectF drawRect;
    // 进度
    private int progress;
    // 倒计时总时间
    private long timeMillis;
    // 剩下的毫秒数
    private long remainingMillis;
    // 进度接口
    private ProgressListener progressListener;

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Transparent until the attributes are read, so a view without inCircleColor draws no
        // visible background.
        inCircleColors = ColorStateList.valueOf(Color.TRANSPARENT);
        fillPaint = new Paint();
        drawRect = new RectF();
        progress = 100;
        timeMillis = 3000;
        remainingMillis = timeMillis;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        fillPaint.setAntiAlias(true);
        // The AttrIds.CircleCountdown array is indexed with R.styleable.CircleCountdown_*
        // constants, so both must describe the same attribute list.
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.CircleCountdown);
        if (ta.hasValue(R.styleable.CircleCountdown_inCircleColor))
            inCircleColors = ta.getColorStateList(R.styleable.CircleCountdown_inCircleColor);
        else
            inCircleColors = ColorStateList.valueOf(Color.TRANSPARENT);
        // Seeded here so updateColor has a value to compare against on the first state change.
        currentColor = inCircleColors.getColorForState(getDrawableState(),
                Color.TRANSPARENT);
        ta.recycle();
    }

    private void resetProgress() {
        progress = 100;
    }

    private void updateColor() {
        int color = inCircleColors.getColorForState(getDrawableState(),
                Color.TRANSPARENT);
        // Repaints only when the new drawable state picks a different color.
        if (currentColor != color) {
            currentColor = color;
            invalidate();
        }
    }

    /**
     * Bounds the value to 0..100, e.g. 130 gives 100 and -5 gives 0.
     */
    private int clampProgress(int progress) {
        if (progress > 100)
            progress = 100;
        else if (progress < 0)
            progress = 0;
        return progress;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateColor();
    }

    public int getProgress() {
        return progress;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void restart() {
        // Progress goes back to 100 so the tick runnable runs a full hundred steps again.
        resetProgress();
        start();
    }

    public void start() {
        // Removing any queued tick first keeps two tick chains from running at once.
        stop();
        post(tickRunnable);
    }

    public void stop() {
        removeCallbacks(tickRunnable);
    }

    /**
     * Reused for getDrawingRect, which includes the scroll offsets.
     */
    final Rect drawingRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        int size;
        // The shorter side is used, e.g. 200x80 gives size 80 and radius 40; integer division
        // truncates odd sizes, so 81 also gives 40.
        if (drawingRect.height() > drawingRect.width()) // 如果高大于宽,则取宽
            size = drawingRect.width();
        else
            size = drawingRect.height(); // 反之取高
        float radius = size / 2;
        // 绘制圆的背景色
        currentColor =inCircleColors.getColorForState(getDrawableState(), Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(currentColor);
        fillPaint.setAntiAlias(true);
        drawRect.set(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom);
        canvas.drawRoundRect(drawRect, radius, size, fillPaint);
        // 绘制文字
        TextPaint paint = getPaint();
        paint.setAntiAlias(true);
        // Text color always comes from colorPrimary, replacing any textColor set on the view.
        int txtColor = getContext().getResources().getColor(R.color.colorPrimary);
        paint.setColor(txtColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // far enough to center the glyphs vertically.
        float top = drawingRect.centerY() - (paint.descent() + paint.ascent()) / 2;
        String title = getText().toString();
        String timeStr = getContext().getString(R.string.offershow_countdown_tip);
        // Only text equal to the tip string gets a number; the +1 rounds partial seconds up, e.g.
        // 2500 ms left shows 3 and 0 ms shows 1.
        if(TextUtils.equals(title,timeStr))
            title+=" " + ((int)(remainingMillis/1000)+1);
        canvas.drawText(title, drawingRect.centerX(), top, paint);
    }

    public void setCountdownProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setInCircleColor(int color) {
        inCircleColors = ColorStateList.valueOf(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = clampProgress(progress);
        invalidate();
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

	private Runnable tickRunnable = new Runnable() {
		public void run() {
			// Drops any duplicate queued copy before it is requeued below.
			removeCallbacks(this);
			progress--;
            // A step is timeMillis/100 in integer division, e.g. 3000 ms gives 30 ms steps, and
            // any time under 100 ms gives 0 ms steps.
            remainingMillis -= (timeMillis / 100);
			// Starting from 100, listeners see 99 down to 0; the next tick takes progress to -1,
			// which is clamped back to 0 and not requeued.
			if(progress < 0 || progress > 100){
				progress = clampProgress(progress);
			}else{
			    if (progressListener != null)
				    progressListener.onProgress(progress);
				invalidate();
				postDelayed(tickRunnable, timeMillis / 100);
			}
		}
	};
}
