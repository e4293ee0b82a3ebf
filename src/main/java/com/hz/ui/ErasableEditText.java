package com.hz.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evtetec.offer.R;

public final class ErasableEditText extends EditText implements TextWatcher {
	private Drawable clearIcon;
	private int clearIconWidth;

	public ErasableEditText(Context context) {
		super(context);

		initClearIcon();
	}

	public ErasableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		initClearIcon();
	}

	/**
	 *  initialize clear icon drawable instance and its position
	 */
	private final void initClearIcon() {
		// Index 2 is the right compound drawable (order: left, top, right, bottom).
		clearIcon = getCompoundDrawables()[2];

		if (clearIcon == null)
			// get default clear icon image from resource
			clearIcon = getResources().getDrawable(R.drawable.ic_clear);

		// set icon bounds for further use
		clearIcon.setBounds(0,0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());

		// add TextWatcher listener to monitor the change of text
		addTextChangedListener(this);
	}

	private final void setClearIconVisible(boolean visible) {
		final Drawable[] drawables = getCompoundDrawables();

		if (visible) {
			drawables[2] = clearIcon;
			// clearIconWidth also serves as the visibility flag: 0 turns off hit-testing in
			// onTouchEvent.
			clearIconWidth = clearIcon.getIntrinsicWidth();
		} else {
			drawables[2] = null;
			clearIconWidth = 0;
		}

		// setCompoundDrawables uses each drawable's current bounds, which is why initClearIcon
		// sets them.
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	public final void afterTextChanged(Editable s) {}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	/**
	 *  only display clear icon when having text and focus
	 */
	@Override
	protected final void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		if (focused)
			setClearIconVisible(getText().length() > 0);
		else
			setClearIconVisible(false);
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// if there is clear icon and touch it, delete the whole text
		if (isFocused() && isEnabled() && clearIconWidth > 0) {
			final int x = (int) event.getX();
			final int padding = getPaddingRight();

			// The hit zone runs from the icon's left edge to half the right padding from the view
			// edge. E.g. width 400, icon 40, padding 20 gives 340 < x < 390.
			if (x > getWidth() - clearIconWidth - padding &&
					x < getWidth() - (padding >> 1)) {
				// Every event in the zone is consumed, so the text is cleared only on release and
				// the cursor does not move there.
				if (event.getAction() == MotionEvent.ACTION_UP)
					setText("");

				return true;
			}
		}

		return super.onTouchEvent(event);
	}
}
