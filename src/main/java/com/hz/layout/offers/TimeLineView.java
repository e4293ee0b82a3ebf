/*
 * Draws one timeline row marker. A horizontal line runs from the center of the shared checkpoint
 * bitmap to the right edge, just above the bottom. A ringed dot sits at the line's left end, and
 * the checkpoint bitmap is drawn near the bottom. The bitmap is static and decoded by the first
 * constructor. Its width, through getSignWidth, also places the vertical rule that
 * TimeLineListView draws.
 */
package com.hz.layout.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtetec.offer.R;
import com.hz.util.Env;

public final class TimeLineView extends View {

    /**
     * Shared by all instances and loaded only once, by the first constructor to run.
     */
    private static Bitmap signBitmap;

    private int dotRadius;

    private Paint paint;
    private RectF dotRect;

    private int bottomMargin;

    public TimeLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (signBitmap == null) {
            signBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_checkpoint);
        }
        // The radius is half of 6 dp, with the int cast applied before the shift. For example, a
        // density of 2 gives 12 >> 1 = 6.
        dotRadius = (int) (6 * Env.density) >> 1;
        bottomMargin = (int) (40 * Env.scale);
        paint = new Paint();
        paint.setColor(0xFFDDDDDD);
        paint.setStrokeWidth(Env.density);
        paint.setStyle(Paint.Style.FILL);
        dotRect = new RectF();
    }

    /**
     * Draws a white disc, then a grey disc inset by one density unit, leaving a thin white ring
     * around a grey center.
     */
    private final void drawDot(final Canvas canvas, final int cx, final int cy) {
        dotRect.left = cx - dotRadius;
        dotRect.top = cy - dotRadius;
        dotRect.right = dotRadius + cx;
        dotRect.bottom = dotRadius + cy;
        paint.setColor(0xFFFFFFFF);
        canvas.drawOval(dotRect, paint);
        dotRect.left += Env.density;
        dotRect.top += Env.density;
        dotRect.right -= Env.density;
        dotRect.bottom -= Env.density;
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(dotRect, paint);
    }

    public static final int getSignWidth() {
        // Returns 0 before any instance has loaded the bitmap, and the list view then skips its
        // rule.
        return signBitmap == null ? 0 : signBitmap.getWidth();
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        if (signBitmap != null) {
            final int height = getHeight();
            // The line sits one dot radius above the bottom, so the dot drawn on it fits inside
            // the view.
            final int lineY = height - dotRadius;
            final int lineX = signBitmap.getWidth() >> 1;
            canvas.drawLine(lineX, lineY, getWidth(), lineY, paint);
            drawDot(canvas, lineX, lineY);
            canvas.drawBitmap(signBitmap, 0, height - bottomMargin, null);
        }
    }
}
