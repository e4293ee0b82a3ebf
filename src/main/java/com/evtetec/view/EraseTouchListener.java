/*
 * A touch listener for an ErasableEditText that empties the field when a finger lifts over the
 * right-hand compound drawable.
 */
package com.evtetec.view;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clears the text when a touch ends on the erase icon (the right-hand compound drawable).
 */
class EraseTouchListener implements View.OnTouchListener {
    private final ErasableEditText editText;

    EraseTouchListener(ErasableEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 of the compound drawables is the right one; when it is absent, no touch is
        // consumed.
        Drawable erase = editText.getCompoundDrawables()[2];
        if (erase != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > editText.getWidth() - editText.getPaddingRight() - erase.getBounds().width()) {
            editText.setText("");
            // Only this up event is consumed; every other touch goes on to the field.
            return true;
        }
        return false;
    }
}
