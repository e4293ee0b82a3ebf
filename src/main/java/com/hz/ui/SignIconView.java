/*
 * Draws an icon bitmap centred in the view and, once a count string is set, a marker over the
 * icon's top-right corner. The marker is either a fixed news-dot bitmap or a stretched nine-patch
 * badge with the count text centred in it. Nothing shows until setIcon loads an icon, because
 * onDraw skips everything while the icon is null. setCount and setIcon request a redraw but
 * setMode does not. All measured sizes live in one shared array that onDraw reads.
 */
package com.hz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evtetec.offer.R;
import com.hz.device.DeviceInfo;

public final class SignIconView extends View {
	private Bitmap iconBitmap;
	private Bitmap newsBitmap;
	private Paint textPaint;
	private Rect bounds;
	private NinePatch badgeNinePatch;
	private String count = null;

	/**
	 * mode decide how the count is displayed, 0 means the news point,
	 * any other value means the NinePatch badge with the count
	 */
	protected byte displayMode;

	/* sizes[]: 0-w, 1-h, 2-nw, 3-nh, 4-fontSize, 5-nnw, 6-nnh */
	private int sizes[] = new int[8];

	public SignIconView(Context context, AttributeSet attrs) {
		super(context, attrs);

		sizes[2] = (int) (18 * DeviceInfo.density);
		sizes[3] = (int) (12 * DeviceInfo.density);
		sizes[4] = (int) (10 * DeviceInfo.density);

		displayMode = 1;
		Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.uread_num);
		badgeNinePatch = new NinePatch(temp, temp.getNinePatchChunk(), null);

		newsBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sign_news);
		sizes[5] = newsBitmap.getWidth();
		sizes[6] = newsBitmap.getHeight();

		bounds = new Rect();

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(sizes[4]);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected final void onDraw(Canvas c) {
		int x;
		int y;

		if (iconBitmap != null) {
			// Centring works like this: a 100px-wide view with a 40px icon gives x = (100 - 40) >>
			// 1 = 30.
			x = (getWidth() - sizes[0]) >> 1;
			y = (getHeight() - sizes[1]) >> 1;

			c.drawBitmap(iconBitmap, x, y, null);

			if (count != null) {
				if (displayMode == 0) {
					x = x + sizes[0] - (sizes[5] >> 1);
					y = y - (sizes[6] >> 1);
					c.drawBitmap(newsBitmap, x, y, null);
				} else {
					// The badge box, 18 by 12 density units, is centred on the icon's top-right
					// corner, so half of it overhangs the icon upward and to the right.
					bounds.left = x + sizes[0] - (sizes[2] >> 1);
					bounds.top = y - (sizes[3] >> 1);
					bounds.right = bounds.left + sizes[2];
					bounds.bottom = bounds.top + sizes[3];

					badgeNinePatch.draw(c, bounds, textPaint);
					x = bounds.centerX();
					// The text baseline sits a sixth of the font size above the badge's bottom
					// edge.
					y = bounds.bottom - sizes[4] / 6;
					c.drawText(count, x, y, textPaint);
				}
			}
		}
	}

	public final void setCount(String count) {
		this.count = count;

		postInvalidate();
	}

	public final void setIcon(int resId) {
		iconBitmap = BitmapFactory.decodeResource(getResources(), resId);
		sizes[0] = iconBitmap.getWidth();
		sizes[1] = iconBitmap.getHeight();

		postInvalidate();
	}

	public final void setMode(int mode) {
		displayMode = (byte) mode;
	}
}
