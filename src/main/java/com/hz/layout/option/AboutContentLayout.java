/*
 * A LinearLayout that paints a line at x equal to half the about_iv dimension, running from that
 * same offset below the top to the same distance above the bottom.
 */
package com.hz.layout.option;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtetec.offer.R;
import com.hz.device.DeviceInfo;

public final class AboutContentLayout extends LinearLayout {
	private int inset;
	private Paint linePaint;

	public AboutContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		inset = context.getResources().getDimensionPixelSize(R.dimen.about_iv);
		inset >>= 1;

		linePaint = new Paint();
		linePaint.setColor(0xFF96CBFF);
		linePaint.setStrokeWidth(DeviceInfo.density * 5);

		setDrawingCacheEnabled(true);
	}

	@Override
	protected final void dispatchDraw(Canvas c) {
		// The line is drawn before super.dispatchDraw, so children paint over it. A zero inset
		// skips the line.
		if (inset > 0)
			c.drawLine(inset, inset, inset, getHeight() - inset, linePaint);
		super.dispatchDraw(c);
	}
}
