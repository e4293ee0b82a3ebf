/*
 * Vertical index bar of 27 characters, '#' followed by A to Z, drawn in equal rows. A finger's y
 * position is mapped to a row. onDraw highlights selectedIndex, and onTouchEvent updates it, shows
 * the letter in an optional TextView and notifies an optional OnTouchAlphabetListener. Any action
 * other than down or move clears the selection. Text size is scaled by the display density read in
 * each constructor.
 */
package com.evtetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtetec.offer.R;

public class SideBar extends View {
    /**
     * The array order defines the row mapping: row 0 is '#' and row 12 is 'L'.
     */
    private final char[] letters = new char[]{'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
            'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    /**
     * -1 means no row is selected. The touch handler restores this value when a gesture ends.
     */
    private final int initialIndex = -1;
    private int selectedIndex = -1;
    private float density = 1;
    private TextView toastView;
    private OnTouchAlphabetListener alphabetListener;
    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
        initDensity();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDensity();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDensity();
    }

    private void initDensity() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        density = displayMetrics.density;
    }

    public boolean isTouchInside(MotionEvent event) {
        Rect hitRect = new Rect();
        getHitRect(hitRect);
        return hitRect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int textColorNormal = Color.rgb(33, 65, 98);
        int textColorPressed = Color.parseColor("#3399ff");
        int height = getHeight();
        int width = getWidth();
        // Integer division: a 540 px tall bar gives 540 / 27 = 20 px per row. Any remainder is
        // left blank at the bottom.
        int singleHeight = height / letters.length;

        for (int index = 0; index < letters.length; index++) {
            paint.setColor(textColorNormal);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // 10 * density gives, for example, 20 px text at density 2. The size is set again on
            // every pass because reset() below clears it.
            paint.setTextSize(10 * density);
            if (index == selectedIndex) {
                paint.setColor(textColorPressed);
                paint.setFakeBoldText(true);
            }
            String indexLetter = String.valueOf(letters[index]);
            float xPos = width / 2 - paint.measureText(indexLetter) / 2;
            // The text baseline is at the bottom of each row. With 20 px rows, '#' is drawn at y =
            // 20 and 'Z' at y = 540.
            float yPos = singleHeight * index + singleHeight;
            canvas.drawText(indexLetter, xPos, yPos, paint);
            // Clears the highlight colour and fake bold so the next letter starts from the normal
            // style.
            paint.reset();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event for which isTouchInside is true returns false, so this view
                // declines the gesture. Other down events fall through to the move handling.
                if (isTouchInside(event)) {
                    return false;
                }
                // fall through: a down event is handled like a move
            case MotionEvent.ACTION_MOVE:
                setBackgroundResource(R.drawable.sidebar_bg);
                int onTouch = selectedIndex;
                // The y position is scaled to a row index. For example, y = 250 on a 540 px bar
                // gives 250 / 540 * 27 = 12.5, which truncates to 12 ('L'). Positions below the
                // bar give 27 or more and are skipped by the range check.
                int thisIndex = (int) (event.getY() / getHeight() * letters.length);
                // The listener and label update only when the row changes, so moving inside one
                // row notifies once.
                if (onTouch != thisIndex) {
                    if (thisIndex >= 0 && thisIndex < letters.length) {
                        if (toastView != null) {
                            toastView.setText(String.valueOf(letters[thisIndex]));
                            toastView.setVisibility(VISIBLE);
                        }
                        if (alphabetListener != null) {
                            alphabetListener.onLetterSelected(letters[thisIndex]);
                        }
                        selectedIndex = thisIndex;
                        invalidate();
                    }
                }
                break;
            default:
                // Up, cancel and any other action remove the highlight background, clear the
                // selection and hide the label.
                setBackgroundColor(Color.TRANSPARENT);
                selectedIndex = initialIndex;
                invalidate();
                if (toastView != null)
                    toastView.setVisibility(INVISIBLE);

        }
        // Every event except the declined down event is reported as consumed.
        return true;
    }


    public void setOnTouchAlphabetListener(OnTouchAlphabetListener listener) {
        alphabetListener = listener;
    }

    public void setToastView(TextView toastView) {
        this.toastView = toastView;

    }

    public interface OnTouchAlphabetListener {
        void onLetterSelected(char letter);
    }


}
