/*
 * A ListView without dividers or fading edges, with a footer that cannot be selected. Before
 * drawing its rows, it draws a vertical rule through the visible clip at half of TimeLineView's
 * shared checkpoint bitmap width. This lines the rule up with each row's checkpoint. No rule is
 * drawn until some TimeLineView has loaded that bitmap.
 */
package com.hz.layout.offers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtetec.offer.R;
import com.hz.util.Env;
import com.hz.util.ViewUtils;

public class TimeLineListView extends ListView {

    private Paint dividerPaint;

    private Rect clipRect;

    public TimeLineListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        setSelector(R.color.bgcolor_null);
        addFooterView(ViewUtils.createFooterView(getContext()), null, false);
        dividerPaint = new Paint();
        dividerPaint.setColor(0xFFDDDDDD);
        dividerPaint.setStrokeWidth(Env.density * 2);
        clipRect = new Rect();
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        final int signWidth = TimeLineView.getSignWidth();
        if (signWidth > 0) {
            // The clip bounds limit the rule to the area being redrawn rather than the whole list
            // height.
            canvas.getClipBounds(clipRect);
            final int lineX = signWidth >> 1;
            canvas.drawLine(lineX, clipRect.top, lineX, clipRect.bottom, dividerPaint);
        }
        // The rule is drawn before the rows so that they paint over it.
        super.onDraw(canvas);
    }
}
