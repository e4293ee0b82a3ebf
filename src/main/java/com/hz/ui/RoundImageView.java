package com.hz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 *	The circle is centred at (width / 2, width / 2) with radius width / 2,
 * so a view that is not 1:1 is not clipped to its center.
 */
public final class RoundImageView extends ImageView {
	private Bitmap roundBitmap;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* update round bitmap to use for drawing */
	private final void updateRoundBitmap() {
		final int w = getWidth();
		final int h = getHeight();

		// The bitmap is reused while the view size is unchanged and recreated when it changes.
		if (roundBitmap == null || w != roundBitmap.getWidth()
				|| h != roundBitmap.getHeight())
			roundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		else
			// save memory
			roundBitmap.eraseColor(0x0);

		final Canvas canvas = new Canvas(roundBitmap);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(0xFFFF0000);
		// draw circle of SRC to be intersected with DST
		canvas.drawCircle(w >> 1, w >> 1, w >> 1, paint);

		// draw source image, set SRC_IN Mode
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The drawable must be a BitmapDrawable. getImageMatrix applies the view's scale type.
		if (getDrawable() != null)
			canvas.drawBitmap(((BitmapDrawable) getDrawable()).getBitmap(),
					getImageMatrix(), paint);
	}

	@Override
	public final void draw(Canvas canvas) {
		// super.draw is not called, so the background and normal image drawing are replaced by the
		// round bitmap.
		updateRoundBitmap();

		// draw roundBitmap on canvas
		if (roundBitmap != null)
			canvas.drawBitmap(roundBitmap, 0, 0, null);
	}
}
