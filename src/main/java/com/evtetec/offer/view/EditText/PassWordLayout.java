/*
 * Holds the code in a StringBuilder capped at four digits and redraws the four boxes from it after
 * every change. Digits come in through onKeyDown for hardware keys or through the custom
 * InputConnection that is opened once a tap brings up the soft keyboard. Both paths end in
 * addDigit and deleteDigit. The listener hears onInputStarted before a first digit, onPwdChanged
 * after every add or delete, and onInputFinished when the fourth digit is in.
 */
package com.evtetec.offer.view.EditText;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Code entry of four boxes, one digit each. It takes digits and delete from the keyboard itself
 * (hardware keys or the soft keyboard it opens when tapped) and reports every change.
 */
public class PassWordLayout extends LinearLayout {

    private static final int COUNT = 4;

    private final StringBuilder password = new StringBuilder();
    private final AppCompatTextView[] boxes = new AppCompatTextView[COUNT];
    private PwdChangeListener pwdChangeListener;

    public interface PwdChangeListener {
        void onInputStarted();

        void onInputFinished(String text);

        void onPwdChanged(String text);
    }

    public PassWordLayout(Context context) {
        this(context, null);
    }

    public PassWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The layout must be able to take focus, or it gets neither key events nor the soft
        // keyboard.
        setFocusable(true);
        setFocusableInTouchMode(true);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // The margin is a quarter of the box on each side, so 48 dp boxes are 12 dp apart from
        // their neighbours.
        int margin = size / 4;
        for (int i = 0; i < COUNT; i++) {
            AppCompatTextView box = new AppCompatTextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.WHITE);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            box.setBackgroundColor(0x33FFFFFF);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
            boxes[i] = box;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is requested first because the soft keyboard attaches to the focused view.
                requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(PassWordLayout.this, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public void setPwdChangeListener(PwdChangeListener listener) {
        this.pwdChangeListener = listener;
    }

    /**
     * The digits entered so far.
     */
    public String getPassString() {
        return password.toString();
    }

    private void addDigit(char digit) {
        // Digits after the fourth are dropped without any callback.
        if (password.length() >= COUNT) {
            return;
        }
        // Fires on every change from empty to one digit, so it fires again after all digits have
        // been deleted.
        if (password.length() == 0 && pwdChangeListener != null) {
            pwdChangeListener.onInputStarted();
        }
        password.append(digit);
        changed();
        // For the fourth digit, onPwdChanged comes first and onInputFinished after it.
        if (password.length() == COUNT && pwdChangeListener != null) {
            pwdChangeListener.onInputFinished(password.toString());
        }
    }

    private void deleteDigit() {
        // A delete on an empty code does nothing and calls no listener.
        if (password.length() == 0) {
            return;
        }
        password.deleteCharAt(password.length() - 1);
        changed();
    }

    private void changed() {
        for (int i = 0; i < COUNT; i++) {
            // Boxes past the current length are cleared; the code "12" shows "1", "2" and two
            // empty boxes.
            boxes[i].setText(i < password.length() ? String.valueOf(password.charAt(i)) : "");
        }
        if (pwdChangeListener != null) {
            pwdChangeListener.onPwdChanged(password.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 minus KEYCODE_0 is 7 and gives
            // '7'.
            addDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteDigit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the framework that this view edits text, which it needs before it will show a soft
        // keyboard for it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for a number keyboard with a Done action.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // fullEditor is false, so the connection keeps no text buffer of its own and the
        // StringBuilder is the only store.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // A commit of several characters adds each digit in turn, skips anything else, and
                // stops adding at the cap.
                for (int i = 0; i < text.length(); i++) {
                    if (Character.isDigit(text.charAt(i))) {
                        addDigit(text.charAt(i));
                    }
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Removes beforeLength digits, and one digit when beforeLength is 0. afterLength
                // is ignored because there is never any text after the cursor.
                for (int i = 0; i < Math.max(1, beforeLength); i++) {
                    deleteDigit();
                }
                return true;
            }
        };
    }
}
