/*
 * A vertical A–Z index bar. onDraw spreads the letters evenly down the view, highlights the one at
 * selectedIndex and sets ready. dispatchTouchEvent maps each touch's y position to a letter slot.
 * When the touch enters a new slot, it reports that index to the listener and shows the letter in
 * the hint view. Lifting the finger clears the selection and hides the hint. No touch is handled
 * before the first draw.
 */
package com.hz.layout.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hz.ui.OnIndexListener;
import com.hz.util.Env;

public final class SortBarView extends View {

    /**
     * The array length sets both the number of drawn slots and the divisor that maps a touch y
     * position to a slot.
     */
    private static String[] sectionLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private Paint textPaint;

    private Paint bgPaint;

    // touches are ignored until the bar has been drawn once
    private boolean ready;

    private int textSize;
    private OnIndexListener listener;
    private int verticalPadding;
    private int selectedIndex;
    private TextView hintView;

    public SortBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        selectedIndex = -1;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textSize = (int) (12 * Env.density);
        textPaint.setTextSize(textSize);

        bgPaint = new Paint();
        bgPaint.setColor(0x77000000);
        bgPaint.setAntiAlias(true);
        // The padding is split evenly above and below the column of letters in onDraw.
        verticalPadding = (int) (8 * Env.density);
    }

    /**
     * Replaces any earlier listener and hint view. Either may be null, and each use is
     * null-checked.
     */
    public final void setListener(final OnIndexListener listener, final TextView hint) {
        if (this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
        if (hintView != null) {
            hintView = null;
        }
        hintView = hint;
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        if (!ready) {
            return true;
        }
        // The y position is truncated to an int before it is scaled. For example, with a height of
        // 520 and y = 130, 130 * 26 / 520 = 6, which is "G". A touch above the view gives a
        // negative index, and one below it gives 26 or more; both are filtered out below.
        final int index = (int) event.getY() * sectionLetters.length / getHeight();
        final int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_UP:
            selectedIndex = -1;
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
            // The delay keeps the released letter highlighted briefly before the redraw clears it.
            postInvalidateDelayed(100);
            break;

        default:
            // The listener fires only when the slot changes, so dragging within one letter does
            // not repeat the callback.
            if (selectedIndex != index && index >= 0 && index < sectionLetters.length) {
                if (listener != null) {
                    listener.onIndex(index);
                }
                if (hintView != null) {
                    hintView.setText(sectionLetters[index]);
                    hintView.setVisibility(View.VISIBLE);
                }

                selectedIndex = index;
                postInvalidate();
            }
            break;
        }
        return true;
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        ready = true;
        // Each slot is (height − padding) / 26 pixels tall. For example, a height of 536 with 16
        // px padding gives 20 px per letter.
        final int each = (getHeight() - verticalPadding) / sectionLetters.length;
        final int midW = getWidth() >> 1;
        int reference = each + (verticalPadding >> 1);
        // The first baseline is at the bottom of slot one plus half the padding, raised by a sixth
        // of the text size. With a slot of 20, padding of 16 and text size of 24, that gives 20 +
        // 8 − 4 = 24.
        reference -= textSize / 6;
        for (int i = 0; i < sectionLetters.length; i++) {
            if (i == selectedIndex) {
                textPaint.setColor(0xFF000000);
            } else {
                textPaint.setColor(0xFF666666);
            }
            canvas.drawText(sectionLetters[i], midW, reference, textPaint);
            reference += each;
        }
    }
}
