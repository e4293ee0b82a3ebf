/*
 * A password field with an eye icon as its right compound drawable that switches the text between
 * masked and plain. init starts the field masked. A touch listener flips passwordVisible when a
 * finger is released on the icon, and applyVisibility then swaps the icon and the transformation
 * method together, so the icon always matches the masking.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.evtetec.offer.R;

public class PasswordEditText extends AppCompatEditText {

    private Drawable eyeDrawable;
    private boolean passwordVisible;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        applyVisibility(context,false);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 is the right drawable; without it, touches are left alone.
                if(getCompoundDrawables()[2] == null){
                    return false;
                }else if(motionEvent.getAction() != MotionEvent.ACTION_UP){
                    return false;
                }else{
                    // The hit area is the icon's intrinsic width inside the right padding, e.g.
                    // with width 600, padding 20 and a 48 px icon, any x above 532 toggles.
                    if (motionEvent.getX() > getWidth() - getPaddingRight() - eyeDrawable.getIntrinsicWidth()) {
                        passwordVisible = !passwordVisible;
                        applyVisibility(context,passwordVisible);
                    }
                }
                // Always false, so the field still handles the touch for focus and cursor
                // placement.
                return false;
            }
        });
    }

    private void applyVisibility(Context context,boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        eyeDrawable = context.getResources().getDrawable(
                visible ? R.mipmap.signin_password_visible : R.mipmap.signin_password_invisible);
        // The left, top and bottom drawables are kept; only the right one is replaced.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],eyeDrawable, drawables[3]);
        // HideReturnsTransformationMethod shows the text as typed.
        setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }
}
