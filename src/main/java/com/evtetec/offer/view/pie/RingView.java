/*
 * Draws a fixed 200dp square ring chart whose coloured segments come from a list of Step01Ring
 * entries, reveals them with a 0 to 360 degree sweep animation, and maps a tap inside the ring
 * band to a segment index. initData runs once, from the first onMeasure that finds a data list, so
 * the list and increment must be set before that pass. onDraw lays segments out clockwise from
 * startAngle, caps them by the animated sweepAngle and pushes the selected one outward by
 * increment; onTouchEvent updates selectedIndex, redraws and calls selectCallBack.
 */
package com.evtetec.offer.view.pie;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evtetec.model.zenbelio.step.Step01Ring;

import java.util.Arrays;
import java.util.List;

public class RingView extends View {

    /**
     * 选中项回调
     */
    public interface OnItemSelectedListener {
        /**
         * 返回所点击扇环图的index  从0开始计算
         */
        public void onItemSelected(int ringIndex);
    }

    /**
     * Extra radius in pixels given to the selected segment; initData also subtracts it from both
     * radii so the enlarged segment stays inside the view. The default 3 is raw pixels, while
     * setIncrement converts from dp.
     */
    private int increment = 3;
    private float outerRadius;
    private float innerRadius;
    private Paint paint;
    private int bgColor;


    private int viewWidth;
    private int viewHeight;
    private float centerX;
    private float centerY;

    public OnItemSelectedListener selectCallBack;
    //圆环数据源列表
    private List<Step01Ring> ringDataList;
    private float startAngle = 0;
    //选中圆环的index 默认为0
    private int selectedIndex = 0;
    //圆环颜色列表
    private int[] colors;
    /**
     * Per-segment sweep in degrees, filled by initData; the last entry is forced so that all
     * entries add up to 365.
     */
    private float[] drawAngles;
    /**
     * Running totals of drawAngles in ascending order, searched by onTouchEvent; for angles 100,
     * 150, 115 it holds 100, 250, 365.
     */
    private float[] cumulativeAngles;
    /**
     * Set only once initData has built the arrays, so later measure passes keep the data and do
     * not restart the animation.
     */
    private boolean initialized = false;
    private ValueAnimator animator;
    private long duration = 3000L;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private boolean animate = true;
    /**
     * Current animated extent in degrees, 0 to 360; onDraw draws no segment past it.
     */
    private float sweepAngle;

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private int dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * 绘制扇形区域  startAngle  由正东开始绘制的角度 drawAngle  绘制的弧度  anchor 表示扇形外半径  innerCircle 表示中心圆半径  index 表示要绘制的区域的颜色 由colors集合中取得
     */
    private void drawSegment(Canvas canvas, float startAngle, float anchor, float innerCircle, float drawAngle, int index) {

        // Fills a wedge from the centre out to radius anchor (two radii plus the arc from
        // startAngle over drawAngle degrees, clockwise from east since screen y grows downwards),
        // then paints a bgColor disc of radius innerCircle over the centre to hollow it.
        paint.setColor(colors[index]);
        Path path = new Path();
        path.moveTo(centerX, centerY);
        float centerX1 = (float) (centerX + anchor * Math.cos(startAngle * Math.PI / 180));
        float centerY1 = (float) (centerY + anchor * Math.sin(startAngle * Math.PI / 180));
        path.lineTo(centerX1, centerY1);
        centerX1 = (float) (centerX + anchor * Math.cos((startAngle + drawAngle) * Math.PI / 180));
        centerY1 = (float) (centerY + anchor * Math.sin((startAngle + drawAngle) * Math.PI / 180));
        path.lineTo(centerX1, centerY1);
        path.close();
        path.addArc(new RectF(centerX - anchor, centerY - anchor, centerX + anchor, centerY + anchor), startAngle, drawAngle);
        canvas.drawPath(path, paint);
        path.reset();

        // The disc is repainted after every segment and must come last; drawn first, the wedge
        // would cover the hole.
        paint.setColor(bgColor);
        path.addCircle(centerX, centerY, innerCircle, Path.Direction.CCW);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 启动圆环展开动画
     */
    private void startAnimation(long duration) {
        // A running animation is cancelled and the same animator restarted from 0; otherwise a new
        // animator is built whose updates copy the value into sweepAngle and trigger onDraw.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        } else {
            animator = ValueAnimator.ofFloat(0, 360).setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle  = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawAngles != null && drawAngles.length > 0) {
            float startAngle1 = 0;
            float anchor1;
            for (int i = 0; i < drawAngles.length; i++) {
                anchor1 = outerRadius;
                // Each segment is the remaining sweep capped at its own angle less 1 degree,
                // leaving a gap. startAngle1 grows by at most the remaining sweep, so it stays at
                // or below sweepAngle and the fallback applies only to angles under 1. With sweep
                // 120 and angles 100, 150: first 99, second min(149, 21) = 21.
                float drawAngle = Math.min(drawAngles[i]-1, sweepAngle -startAngle1) >= 0 ? Math.min(drawAngles[i]-1, sweepAngle -startAngle1) : drawAngles[i];
                if (i == selectedIndex) {
                    anchor1 = outerRadius + increment;

                }
                // startAngle rotates the whole chart.
                drawSegment(canvas, startAngle1+ this.startAngle, anchor1, innerRadius, drawAngle, i);
                startAngle1 += drawAngle;
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (ringDataList == null) {
            return;
        }
        setPadding(0, 0, 0, 0);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        colors = new int[ringDataList.size()];
        drawAngles = new float[ringDataList.size()];
        cumulativeAngles = new float[ringDataList.size()];
        cumulativeAngles = new float[drawAngles.length];
        float sumAngle = 0;
        for (int i = 0; i < ringDataList.size(); i++) {
            // An empty colour falls back to grey; a non-empty string must be a format
            // Color.parseColor accepts, or it throws.
            colors[i] = Color.parseColor(TextUtils.isEmpty(ringDataList.get(i).color) ? "#cccccc" : ringDataList.get(i).color);
            drawAngles[i] = ringDataList.get(i).drawAngle;
            // The last segment ignores its own drawAngle and takes 365 minus the preceding sum:
            // after 100 and 150 it gets 115, so the total slightly exceeds 360 and the ring closes
            // despite the gaps.
            if (i == ringDataList.size() - 1) {
                drawAngles[i] = 180 - (sumAngle - 180) + 5;
            }
            sumAngle += drawAngles[i];
            cumulativeAngles[i] = sumAngle;
        }
        // Requires at least one entry.
        paint.setColor(colors[0]);
        // Size is fixed at 200dp whatever the layout asks; the inner radius is a third of the
        // width, leaving a band one sixth of the width thick.
        viewWidth = dpToPx(200,getContext());
        viewHeight = dpToPx(200,getContext());
        outerRadius = viewWidth / 2.0F - increment;
        innerRadius = viewWidth / 3.0F - increment;
        centerX = viewWidth / 2.0F;
        centerY = viewHeight / 2.0F;
        // With animation off, sweepAngle starts at 360 so everything is drawn at once.
        if (animate) {
            startAnimation(duration);
        } else sweepAngle = 360;
        initialized = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until a data list is present, initData returns early, viewWidth stays 0 and the view
        // measures 0 by 0, retrying on each later pass.
        if (!initialized) {
            initData();
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, and it is consumed even when it lands outside the ring
        // band.
        if (drawAngles.length > 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
            //将圆心放在中心点然后判断点击坐标是在哪个象限
            float x = event.getX() - viewWidth / 2;
            float y = event.getY() - viewHeight / 2;
            float i = 0;
            // Turns atan, which gives -90 to 90, into 0 to 360 clockwise from east: (10,10) gives
            // 45, (-10,10) gives 180-45 = 135, (-10,-10) gives 225, (10,-10) gives 360-45 = 315.
            if (x < 0 && y < 0) {
                //在第二象限
                i = 180;
            } else if (y < 0 && x > 0) {
                i = 360;
            } else if (y > 0 && x < 0) {
                i = 180;
            }
            float angle = (float) (i + Math.toDegrees(Math.atan(y / x)));
            if (angle < 0) {
                angle += 360;
            }
            float distance = (float) Math.sqrt(x * x + y * y);
            // Taps in the centre hole or beyond the outer radius are ignored; the selected
            // segment's extra width is not counted.
            if (innerRadius <= distance && distance <= outerRadius) {
                //判断在cumulativeAngles中angle位置
                float a = angle + startAngle;
                while (a > 360) {
                    a -= 360;
                }
                // For an angle absent from the array, binarySearch returns minus the insertion
                // point minus one, so j is the first segment whose running total exceeds a: with
                // totals 100, 250, 365 and a = 120, j is 1.
                int j = -Arrays.binarySearch(cumulativeAngles, a) - 1;
                selectedIndex = j;
                invalidate();
                if (selectCallBack != null) {
                    selectCallBack.onItemSelected(j);
                }
            }
            return true;
        } else return super.onTouchEvent(event);
    }

    /**
     * 设置圆环中心颜色
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * 被点击的item加宽
     */
    public void setIncrement(int items) {
        // The first assignment is overwritten at once; the argument is taken as dp and stored in
        // pixels, and it changes the radii only if called before initData runs.
        increment = items;
        this.increment = dpToPx(increment,getContext());
    }

    /**
     * 设置数据
     */
    public void setPickStepRingViewDataList(List<Step01Ring> ringDataList) {
        this.ringDataList = ringDataList;
    }

    /**
     * 设置选中回调
     */
    public void setSelectCallBack(OnItemSelectedListener onItemSelectedListener) {
        selectCallBack = onItemSelectedListener;
    }

    /**
     * 设置默认选中项目
     */
    public void setSelectedIndex(int selectedIndex) {
        // No redraw is requested; the new index shows on the next onDraw.
        this.selectedIndex = selectedIndex;
    }
    /**
     * Degrees added to every segment's start, clockwise from east; read at draw time and also
     * added to touch angles.
     */
    public void setStartAngle(float angle){
        startAngle = angle;
    }
}
