/*
 * Draws one vertical dashed line in the accent color down the view's left edge. init builds the
 * path and paint once, and onDraw only strokes them. The path runs from y 0 to 900 whatever the
 * view's size, and any part below the view's height is clipped.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.evtetec.offer.R;

public class DashLine extends View {

    private Paint linePaint;
    private Path dashPath;

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(R.color.colorAccent));
        dashPath = new Path();
        dashPath.moveTo(0,0);
        dashPath.lineTo(0,900);
        // Dashes of 4 and gaps of 4, with a phase of 2 so the line starts halfway into the first
        // dash.
        PathEffect pathEffect = new DashPathEffect(new float[]{4,4,4,4}, 2);
        linePaint.setPathEffect(pathEffect);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //在画布上，按照dashPath的路径和画笔linePaint画线
        canvas.drawPath(dashPath, linePaint);
    }
}
