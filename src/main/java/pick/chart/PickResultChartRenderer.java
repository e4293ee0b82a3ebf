/*
 * Draws a horizontal chart on a ChartView's canvas, one row per entry of chartData.universities.
 * Each row gets a filled area and outline for its apply_count and another for its offer_count,
 * plus axes, dashed row lines with ranking labels, circles at the offer points and an optional
 * highlighted row. setChartData stores the data, derives the pixels-per-count scale from the
 * largest apply_count and invalidates the view. onDraw then paints the layers in a fixed order and
 * records each row's point position on its entry. findRowAt picks a row from a touch y,
 * clearSelection drops it, and measureHeight sizes the view from the row count.
 */
package pick.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.evtetec.model.zenbelio.PickResultChartData;
import com.evtetec.model.zenbelio.PickResultChartPosition;
import com.evtetec.offer.R;
import com.evtetec.offer.zenbelio.chart.ChartView;

public class PickResultChartRenderer {
	/**
	 * Horizontal gap, in px, between the right-aligned ranking labels and the left axis.
	 */
	private int labelOffset;
	/**
	 * Downward shift, in px, of each label baseline relative to its row line.
	 */
	private int textOffset;
	private Paint axisPaint = new Paint();

	private int topMargin;
	private int leftMargin;
	private int rowHeight;
	private float pointRadius;

	/**
	 * Plot width in px, taken from the screen width rather than the view's measured width; a 1080
	 * px screen at density 3 gives 1080 - 270 = 810.
	 */
	private int chartWidth;

	private PickResultChartData chartData;

	private float density;

	/**
	 * Pixels per count, shared by the apply and offer series; recomputed only in setChartData.
	 */
	private float scale;

	private Paint gridPaint = new Paint();
	/**
	 * Dash pattern of 5 px on and 5 px off, used for the row grid lines.
	 */
	private PathEffect dashEffect = new DashPathEffect(new float[] { 5, 5,
			5, 5 }, 1);

	private Paint offerStrokePaint = new Paint();
	private Paint offerFillPaint = new Paint();
	private Paint applyStrokePaint = new Paint();
	private Paint applyFillPaint = new Paint();
	private Paint pointPaint = new Paint();
	private Paint highlightPaint = new Paint();

	/**
	 * SRC_ATOP transfer mode set on the axis, grid, area and highlight paints; pointPaint does not
	 * get it.
	 */
	private PorterDuffXfermode xferMode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_ATOP);
	/**
	 * Index of the highlighted row, or -1 for none; set by findRowAt and reset by clearSelection.
	 */
	private int selectedIndex = -1;

	private ChartView chartView;

	public PickResultChartRenderer(Context context, ChartView chartView) {
		// Every dp size below is converted to px once here from the display density.
		density = context.getResources().getDisplayMetrics().density;
		this.chartView = chartView;
		labelOffset = dpToPx(density, 10);
		textOffset = dpToPx(density, 5);
		chartWidth = context.getResources().getDisplayMetrics().widthPixels
				- dpToPx(density, 90);
		topMargin = dpToPx(density, 20);
		leftMargin = dpToPx(density, 35);
		rowHeight = dpToPx(density, 40);
		pointRadius = dpToPx(density, 5);

		axisPaint.setAntiAlias(true);
		axisPaint.setStyle(Paint.Style.FILL);
		axisPaint.setStrokeWidth(1.f);
		// Right alignment makes each label end at its x coordinate, so labels sit to the left of
		// the axis.
		axisPaint.setTextAlign(Paint.Align.RIGHT);
		axisPaint.setTextSize(context.getResources().getDimension(
				R.dimen.size_auxiliary_text));
		axisPaint.setColor(context.getResources().getColor(
				R.color.colorThirdText));
		axisPaint.setXfermode(xferMode);

		gridPaint.setAntiAlias(true);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(1.f);
		gridPaint.setPathEffect(dashEffect);
		gridPaint.setColor(Color.parseColor("#999999"));
		gridPaint.setXfermode(xferMode);

		offerStrokePaint.setAntiAlias(true);
		offerStrokePaint.setStyle(Paint.Style.STROKE);
		offerStrokePaint.setStrokeWidth(1.f);
		offerStrokePaint.setColor(Color.parseColor("#ff9e68"));
		offerStrokePaint.setXfermode(xferMode);

		offerFillPaint.setAntiAlias(true);
		offerFillPaint.setStyle(Paint.Style.FILL);
		offerFillPaint.setStrokeWidth(1.f);
		offerFillPaint.setColor(Color.parseColor("#fdebe2"));
		offerFillPaint.setXfermode(xferMode);

		applyStrokePaint.setAntiAlias(true);
		applyStrokePaint.setStyle(Paint.Style.STROKE);
		applyStrokePaint.setStrokeWidth(1.f);
		applyStrokePaint.setColor(Color.parseColor("#a7c3ed"));
		applyStrokePaint.setXfermode(xferMode);

		applyFillPaint.setAntiAlias(true);
		applyFillPaint.setStyle(Paint.Style.FILL);
		applyFillPaint.setStrokeWidth(1.f);
		applyFillPaint.setColor(Color.parseColor("#f3f7fd"));
		applyFillPaint.setXfermode(xferMode);

		highlightPaint.setAntiAlias(true);
		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setStrokeWidth(1.f);
		highlightPaint.setTextAlign(Paint.Align.RIGHT);
		highlightPaint.setTextSize(context.getResources().getDimension(
				R.dimen.size_auxiliary_text));
		highlightPaint.setColor(Color.parseColor("#ff9e68"));
		highlightPaint.setXfermode(xferMode);
	}

	/**
	 * Sorts the array in place into descending order by swapping pairs, then returns the first
	 * element, the largest; the caller's array is reordered. For example, {3, 9, 4} becomes {9, 4,
	 * 3} and 9 is returned. An empty array cannot be indexed, so computeScale checks the size
	 * before calling.
	 */
	private int findMax(int[] array) {
		int arrayLen = array.length;

		for (int i = 0; i < arrayLen - 1; ++i) {
			for (int j = i + 1; j < arrayLen; ++j) {
				if (array[i] < array[j]) {
					int temp = array[i];
					array[i] = array[j];
					array[j] = temp;
				}
			}
		}

		return array[0];
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
	 * 27.5 + 0.5 = 28.
	 */
	private static int dpToPx(float density, int value) {
		if (value == 0) {
			return value;
		} else {
			return (int) (value * density + 0.5f);
		}
	}

	/**
	 * Builds a polyline through each row's apply point, at x = leftMargin + scale * apply_count
	 * and y = topMargin + rowHeight * i. It then closes the shape back along the left axis so the
	 * region between the axis and the line is filled; the open linePath is stroked separately as
	 * the outline.
	 */
	private void drawApplyArea(Canvas canvas) {
		Path path = new Path();
		Path linePath = new Path();
		path.reset();

		for (int i = 0, len = chartData.universities.size(); i < len; ++i) {
			if (i == 0) {
				path.moveTo(leftMargin
						+ scale
						* chartData.universities.get(0).apply_count, topMargin
						+ rowHeight * i);
				linePath.moveTo(leftMargin
						+ scale
						* chartData.universities.get(0).apply_count, topMargin
						+ rowHeight * i);
			} else {
				path.lineTo(leftMargin + scale
						* chartData.universities.get(i).apply_count, topMargin
						+ rowHeight * i);

				linePath.lineTo(
						leftMargin
								+ scale
								* chartData.universities.get(i).apply_count,
						topMargin + rowHeight * i);
			}
		}

		// Dropping to the left axis at the last row and climbing back to the first row closes the
		// fill against the axis.
		path.lineTo(leftMargin, topMargin + rowHeight
				* (chartData.universities.size() - 1));
		path.lineTo(leftMargin, topMargin);
		path.close();

		canvas.drawPath(path, applyFillPaint);
		canvas.drawPath(linePath, applyStrokePaint);
	}

	/**
	 * Draws each offer point as a white disc with an orange ring of the same radius, filling first
	 * so the ring stays on top.
	 */
	private void drawOfferPoints(Canvas canvas) {
		for (int i = 0, len = chartData.universities.size(); i < len; ++i) {
			// pointPaint is set back to fill style on each pass because the previous pass left it
			// in stroke style.
			pointPaint.setAntiAlias(true);
			pointPaint.setStyle(Paint.Style.FILL);
			pointPaint.setColor(Color.WHITE);
			canvas.drawCircle(
					leftMargin + scale
							* chartData.universities.get(i).offer_count,
					topMargin + rowHeight * i, pointRadius, pointPaint);

			pointPaint.setStyle(Paint.Style.STROKE);
			pointPaint.setStrokeWidth(1.f);
			pointPaint.setColor(Color.parseColor("#ff9e68"));
			canvas.drawCircle(
					leftMargin + scale
							* chartData.universities.get(i).offer_count,
					topMargin + rowHeight * i, pointRadius, pointPaint);

			// Stores the point's pixel position, truncated to int, together with leftMargin on the
			// entry; drawOfferArea writes the same values earlier in the same draw.
			chartData.universities.get(i).mPickResultChartPosition = new PickResultChartPosition(
					(int) (leftMargin + scale
							* chartData.universities.get(i).offer_count),
					(int) (topMargin + rowHeight * i), leftMargin);

		}
	}

	/**
	 * Highlights selectedIndex by drawing a line from the left axis to that row's offer point and
	 * redrawing its ranking label in the highlight color over the grey one. onDraw calls this
	 * last, so it sits on top.
	 */
	private void drawSelectedRow(Canvas canvas) {
		if (selectedIndex != -1) {
			canvas.drawLine(
					leftMargin,
					topMargin + selectedIndex * getRowHeight(),
					leftMargin + scale
							* chartData.universities.get(selectedIndex).offer_count,
					topMargin + selectedIndex * getRowHeight(), highlightPaint);
			canvas.drawText(
					String.valueOf(chartData.universities.get(selectedIndex).ranking),
					leftMargin - labelOffset, topMargin + rowHeight
							* selectedIndex + textOffset, highlightPaint);
		}
	}

	/**
	 * For each row, strokes a dashed line across chartWidth and draws the ranking label to the
	 * left of the axis.
	 */
	private void drawRowGrid(Canvas canvas) {
		Path path = new Path();
		for (int i = 0, len = chartData.universities.size(); i < len; ++i) {
			path.moveTo(leftMargin, topMargin + rowHeight * i);
			path.lineTo(leftMargin + chartWidth, topMargin + rowHeight * i);
			canvas.drawPath(path, gridPaint);

			canvas.drawText(String.valueOf(chartData.universities.get(i).ranking),
					leftMargin - labelOffset, topMargin + rowHeight * i
							+ textOffset, axisPaint);
			// Resetting the path after each row keeps the next drawPath from stroking the earlier
			// rows again.
			path.reset();
		}
	}

	/**
	 * Same shape as drawApplyArea but built from offer_count. It is drawn after the apply area, so
	 * it overlays it, and it also records each row's point position.
	 */
	private void drawOfferArea(Canvas canvas) {
		Path path = new Path();
		Path linePath = new Path();
		for (int i = 0, len = chartData.universities.size(); i < len; ++i) {
			if (i == 0) {
				path.moveTo(leftMargin
						+ scale
						* chartData.universities.get(0).offer_count, topMargin
						+ rowHeight * i);
				linePath.moveTo(leftMargin
						+ scale
						* chartData.universities.get(0).offer_count, topMargin
						+ rowHeight * i);
			} else {
				path.lineTo(leftMargin + scale
						* chartData.universities.get(i).offer_count, topMargin
						+ rowHeight * i);

				linePath.lineTo(
						leftMargin + scale
								* chartData.universities.get(i).offer_count,
						topMargin + rowHeight * i);
			}


			chartData.universities.get(i).mPickResultChartPosition = new PickResultChartPosition(
					(int) (leftMargin + scale
							* chartData.universities.get(i).offer_count),
					(int) (topMargin + rowHeight * i), leftMargin);
		}

		path.lineTo(leftMargin, topMargin + rowHeight
				* (chartData.universities.size() - 1));
		path.lineTo(leftMargin, topMargin);
		path.close();

		canvas.drawPath(path, offerFillPaint);
		canvas.drawPath(linePath, offerStrokePaint);
	}

	/**
	 * The bottom axis sits one row below the last data row: with 5 rows, topMargin 60 and
	 * rowHeight 120, the rows lie at y 60 to 540 and the axis at 660.
	 */
	private void drawBottomAxis(Canvas canvas) {
		canvas.drawLine(leftMargin, topMargin + chartData.universities.size()
				* getRowHeight(), leftMargin + chartWidth, topMargin
				+ chartData.universities.size() * getRowHeight(), axisPaint);
	}

	/**
	 * The left axis runs from the first row down to the level of the bottom axis.
	 */
	private void drawLeftAxis(Canvas canvas) {
		final int x = leftMargin;
		canvas.drawLine(x, topMargin, x, topMargin
				+ chartData.universities.size() * getRowHeight(), axisPaint);
	}

	/**
	 * Returns pixels per count so the largest apply_count spans chartWidth. For example, 810 px
	 * and a maximum of 270 give 3.0. The counts are copied first because findMax reorders its
	 * argument. An empty list or a maximum of 0 gives a scale of 0.
	 */
	private float computeScale() {
		if (chartData != null && chartData.universities != null) {
			int size = chartData.universities.size();
			int[] array = new int[size];

			for (int i = 0; i < size; ++i) {
				array[i] = chartData.universities.get(i).apply_count;
			}

			float max = size > 0 ? findMax(array) * 1.f : 0.f;
			final int width = chartWidth;
			return max > 0 ? width * 1.f / max : 0.f;
		}

		return 0.f;
	}

	private int getRowHeight() {
		return rowHeight;
	}

	/**
	 * 根据父级给出的测量规格得出最终的尺寸
	 *
	 * @param desired
	 *            内容要求的尺寸
	 * @param measureSpec
	 *            父级给出的测量规格
	 * @return int 最终的尺寸：<br>
	 *         1）如果是EXACTLY：返回规格中的大小<br>
	 *         2）如果是AT_MOST：返回规格中的大小和要求的尺寸中较小的一个<br>
	 *         3）其他情况：返回要求的尺寸<br>
	 */
	private int resolveSize(int desired, int measureSpec) {
		int result = desired;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case View.MeasureSpec.UNSPECIFIED:
			// 父级没有给出限制
			result = desired;
			break;
		case View.MeasureSpec.EXACTLY:
			// 父级给出了精确的尺寸
			result = specSize;
			break;
		case View.MeasureSpec.AT_MOST:
			// 父级给出了最大可用的尺寸
			result = Math.min(desired, specSize);
			break;
		}
		return result;
	}

	/**
	 * Hit-tests only the y coordinate; x is ignored. A row matches when y lies within 2 *
	 * pointRadius of its line: with pointRadius 15 and row 1 at y 180, the band is 150 to 210. The
	 * first match becomes selectedIndex, while a miss returns -1 and keeps the previous selection.
	 * It does not invalidate the view, and it expects setChartData to have supplied data.
	 */
	public int findRowAt(float x, float y) {
		for (int i = 0; i < chartData.universities.size(); ++i) {
			float Y = topMargin + rowHeight * i;
			if (y >= Y - 2 * pointRadius && y <= Y + 2 * pointRadius) {
				selectedIndex = i;
				return i;
			}
		}

		return -1;
	}

	public void setChartData(PickResultChartData data) {
		this.chartData = data;
		// The scale is computed before invalidate so the next onDraw uses it for the new data.
		scale = computeScale();
		chartView.invalidate();
	}

	/**
	 * Draws nothing until data with a non-null list is set. The call order decides what overlaps
	 * what: areas first, then axes, grid and labels, then points, then the selection.
	 */
	public void onDraw(Canvas canvas) {
		if (chartData != null && chartData.universities != null) {
			drawApplyArea(canvas);
			drawOfferArea(canvas);
			drawBottomAxis(canvas);
			drawLeftAxis(canvas);
			drawRowGrid(canvas);
			drawOfferPoints(canvas);
			drawSelectedRow(canvas);
		}
	}

	/**
	 * Asks for one rowHeight per entry plus one extra row, then resolves that against the spec.
	 * For example, 5 rows at rowHeight 120 want 720 px, which an AT_MOST spec of 600 cuts to 600.
	 * Without data it returns 0.
	 */
	public int measureHeight(int measureSpec) {
		int result = 0;
		if (chartData != null && chartData.universities != null) {
			int desired = rowHeight * (chartData.universities.size() + 1);
			result = resolveSize(desired, measureSpec);
		}

		return result;
	}

	/**
	 * Only clears the index; the caller must trigger a redraw for the highlight to disappear.
	 */
	public void clearSelection() {
		selectedIndex = -1;
	}

}
