/*
 * A text watcher that asks an ErasableEditText to recompute its erase icon after every edit; only
 * afterTextChanged does anything.
 */
package com.evtetec.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the erase icon while there is text.
 */
class EraseTextWatcher implements TextWatcher {
    private final ErasableEditText editText;

    EraseTextWatcher(ErasableEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs once the edit is applied, so the text is already final when the icon's
        // visibility is worked out.
        editText.updateEraseVisibility();
    }
}
