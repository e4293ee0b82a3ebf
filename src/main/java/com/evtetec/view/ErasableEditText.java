/*
 * Edit text that shows its right-hand compound drawable only while it holds text, and hides it
 * whenever it loses focus. initView keeps that drawable, sets its first visibility and hands this
 * view to an EraseTouchListener and an EraseTextWatcher.
 */
package com.evtetec.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ErasableEditText extends AppCompatEditText {

    Drawable eraseDrawable;
    EraseStateListener eraseListener;

    public ErasableEditText(Context context) {
        super(context);
        initView();
    }

    public ErasableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ErasableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Index 2 is the right-hand drawable. It is kept here because hiding it later clears it
        // from the view, and this field is the only way to show it again.
        eraseDrawable = getCompoundDrawables()[2];
        updateEraseVisibility();
        setOnTouchListener(new EraseTouchListener(this));
        addTextChangedListener(new EraseTextWatcher(this));
    }

    final void updateEraseVisibility() {
        String text = getText().toString();
        // Empty text hides the drawable and any text shows it.
        boolean visible = text != null && !text.equals("");
        setEraseVisible(visible);
    }

    public void setEraseVisible(boolean visible) {
        // Only the right-hand slot changes. The left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], visible ? eraseDrawable : null, getCompoundDrawables()[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Drawable[] drawables = getCompoundDrawables();
        if (focused) {
            // On gaining focus the drawable shows only if there is text. Losing focus always hides
            // it, whatever the text.
            drawables[2] = getText().length() > 0 ? eraseDrawable : null;
        } else {
            drawables[2] = null;
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
