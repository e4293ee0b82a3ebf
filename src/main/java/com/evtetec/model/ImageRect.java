/*
 * Works out where an ImageView's drawable sits inside the view, from the view's image matrix and
 * the drawable bounds, and exposes the result as a RectF. A null view leaves the rectangle at 0,
 * 0, 0, 0.
 */
package com.evtetec.model;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageRect {

    private RectF rect = new RectF();

    public ImageRect(ImageView ImageView) {
        if (ImageView != null) {
            Drawable drawable = ImageView.getDrawable();
            Rect bounds = drawable.getBounds();
            Matrix m = ImageView.getImageMatrix();
            float[] values = new float[9];
            m.getValues(values);
            // Translation from the matrix, size scaled by the horizontal scale factor
            rect.left = values[2];
            rect.top = values[5];
            // Example: a translation of (10, 20), a scale of 2 and bounds of 100 by 50 give left
            // 10, top 20, right 210 and bottom 120.
            rect.right = rect.left + bounds.width() * values[0];
            rect.bottom = rect.top + bounds.height() * values[0];
        }
    }

    /**
     * Returns the same RectF instance on each call, so a change made by one caller is seen by
     * later callers.
     */
    public RectF getImageRect() {
        return rect;
    }

}
