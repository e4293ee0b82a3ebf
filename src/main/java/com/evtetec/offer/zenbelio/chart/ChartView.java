/*
 * Shows a pick-result chart by handing drawing, height measurement and row hit-testing to a
 * PickResultChartRenderer made in the constructor, and reports single taps to one listener as row
 * indexes. Touch events pass only through a GestureDetector, whose onDown claims a gesture only
 * while a listener is set and a single pointer is down; otherwise the view consumes no touches.
 */
package com.evtetec.offer.zenbelio.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import pick.chart.PickResultChartRenderer;

import com.evtetec.model.zenbelio.PickResultChartData;

public class ChartView extends View
{
	public interface OnChartClickListener
	{
		void onChartItemClick(int deptIndex);
	}

	private PickResultChartRenderer renderer;
	private GestureDetector gestureDetector;
	private OnChartClickListener clickListener;

	public ChartView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		renderer = new PickResultChartRenderer(context, this);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Returning false here makes onTouchEvent return false for the down event, so
				// Android sends the rest of that gesture elsewhere and no tap is reported.
				return clickListener != null && 1 == e.getPointerCount();
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				if (null == clickListener)
				{
					return super.onSingleTapUp(e);
				}

				// A result of -1 means no row lies under the tap; the tap is still consumed.
				int deptIndex = renderer.findRowAt(e.getX(), e.getY());
				if (-1 != deptIndex)
				{
					clickListener.onChartItemClick(deptIndex);
				}
				return true;
			}
		});
	}

	public void setChartData(PickResultChartData data)
	{
		renderer.setChartData(data);
	}

	public void updateHeight()
	{
		// An UNSPECIFIED spec lets the renderer report its full content height. Layout params must
		// already exist, so call this once the view sits in a parent layout.
		int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = renderer.measureHeight(measureSpec);

		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = height;
		setLayoutParams(layoutParams);
	}

	public void refresh()
	{
		renderer.clearSelection();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		renderer.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}

	public void setOnClickChartListener(OnChartClickListener listener)
	{
		clickListener = listener;
	}
}
