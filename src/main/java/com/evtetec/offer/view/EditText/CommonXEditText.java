/*
 * Builds a horizontal row when constructed: an XEditText that takes the spare width and, when the
 * declared inputType has a text or number password variation, a 32 dp eye icon after it. The
 * attributes listed in ATTRS are read once and applied to the inner field. Focus changes and eye
 * clicks are passed on to callbacks that may be set at any time later, since the listeners read
 * the callback fields when the event arrives. Text change listeners go straight to the XEditText.
 */
package com.evtetec.offer.view.EditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evtetec.offer.R;

/**
 * Input row of the sign-in screens: an XEditText plus, for a password input type, an eye that
 * shows or hides the password. android:hint, android:inputType, android:maxLength,
 * android:textColor, android:textColorHint and android:textSize given to this view go to the
 * inner XEditText.
 */
public class CommonXEditText extends LinearLayout {

    /**
     * Sorted by id, as obtainStyledAttributes needs.
     */
    private static final int[] ATTRS = {
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.textColorHint,
            android.R.attr.hint,
            android.R.attr.maxLength,
            android.R.attr.inputType};

    private XEditText mXEditText;
    private AppCompatImageView eyeView;
    /**
     * False after construction; only an eye click changes it.
     */
    private boolean eyeOpen;
    private FocusChangeCallback mOnFocusChangeCallBack;
    private XEditText.EyeChangeCallback mOnEyeChangeCallBack;

    public interface FocusChangeCallback {
        void onFocusChanged(boolean hasFocus);
    }

    public CommonXEditText(Context context) {
        this(context, null);
    }

    public CommonXEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mXEditText = new XEditText(context);
        mXEditText.setBackgroundColor(Color.TRANSPARENT);
        mXEditText.setSingleLine(true);
        // The indexes passed to the TypedArray below follow the order of ATTRS (0 textSize through
        // 5 inputType), so both must be changed together.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        if (a.hasValue(0)) {
            // getDimension already returns pixels, so the size is set in px to avoid scaling it a
            // second time.
            mXEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, 0));
        }
        if (a.hasValue(1)) {
            mXEditText.setTextColor(a.getColorStateList(1));
        }
        if (a.hasValue(2)) {
            mXEditText.setHintTextColor(a.getColorStateList(2));
        }
        mXEditText.setHint(a.getText(3));
        // -1 stands for no limit. Only a positive value installs a LengthFilter, and that filter
        // array replaces any filters the field had.
        int maxLength = a.getInt(4, -1);
        if (maxLength > 0) {
            mXEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // Plain text is used when no inputType is given.
        int inputType = a.getInt(5, InputType.TYPE_CLASS_TEXT);
        a.recycle();
        mXEditText.setInputType(inputType);
        addView(mXEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mXEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnFocusChangeCallBack != null) {
                    mOnFocusChangeCallBack.onFocusChanged(hasFocus);
                }
            }
        });

        // Masking out the class and flags leaves only the variation, so both the text password
        // variation and the number password variation are matched whatever flags come with them.
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
            eyeView = new AppCompatImageView(context);
            eyeView.setImageResource(R.mipmap.signin_password_invisible);
            eyeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is flipped before the callback runs, so the callback receives the
                    // new state.
                    setEyeOpen(!eyeOpen);
                    if (mOnEyeChangeCallBack != null) {
                        mOnEyeChangeCallBack.onEyeChanged(eyeOpen);
                    }
                }
            });
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
            addView(eyeView, new LayoutParams(size, size));
            // The password transformation is applied here, so the password always starts hidden
            // with the closed-eye icon.
            setEyeOpen(false);
        }
    }

    /**
     * Called only when eyeView exists; for other input types it stays null.
     */
    private void setEyeOpen(boolean open) {
        eyeOpen = open;
        // The cursor end is saved before the transformation is swapped and set back afterwards;
        // Math.max turns -1, meaning no selection, into 0.
        int selection = mXEditText.getSelectionEnd();
        mXEditText.setTransformationMethod(open ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        eyeView.setImageResource(open ? R.mipmap.signin_password_visible : R.mipmap.signin_password_invisible);
        mXEditText.setSelection(Math.max(0, selection));
    }

    /**
     * The text as shown, separators included.
     */
    public String getText() {
        // Returns an empty string in place of null, so callers can always call string methods on
        // the result.
        return mXEditText.getText() == null ? "" : mXEditText.getText().toString();
    }

    public XEditText getmXEditText() {
        return mXEditText;
    }

    public void setOnXTextChangeListener(XEditText.TextChangeListener listener) {
        mXEditText.setOnXTextChangeListener(listener);
    }

    public void setmOnFocusChangeCallBack(FocusChangeCallback callback) {
        this.mOnFocusChangeCallBack = callback;
    }

    public void setmOnEyeChangeCallBack(XEditText.EyeChangeCallback callback) {
        this.mOnEyeChangeCallBack = callback;
    }
}
