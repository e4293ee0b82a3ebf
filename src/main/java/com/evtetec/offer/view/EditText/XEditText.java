/*
 * Wraps the EditText's own TextWatcher so that one TextChangeListener gets all three callbacks.
 * When a pattern is set, the text is also regrouped after each edit. afterTextChanged strips the
 * separators, regroups the text with group and, if the result differs, replaces the whole text
 * while formatting is true. That replace runs the watcher again in a nested pass, which reports
 * afterTextChanged for the final text, so the outer pass returns without reporting. setPattern
 * regroups any text already present.
 */
package com.evtetec.offer.view.EditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that can group what is typed, e.g. a phone number as "138 0013 8000" with the pattern
 * {3, 4, 4} and the separator " ". The listener sees every change, the regrouping included.
 */
public class XEditText extends AppCompatEditText {

    private TextChangeListener textChangeListener;
    /**
     * A null pattern turns grouping off, and every edit goes straight to the listener.
     */
    private int[] pattern;
    private String separator = "";
    /**
     * Set while the text is being regrouped, so that the regrouping does not regroup again.
     */
    private boolean formatting;

    public interface TextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface EyeChangeCallback {
        void onEyeChanged(boolean isEyeOpen);
    }

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pattern != null && !formatting) {
                    String grouped = group(s.toString());
                    if (!grouped.equals(s.toString())) {
                        formatting = true;
                        // The replace runs this watcher again while formatting is true; the inner
                        // call skips regrouping and goes straight to the listener.
                        s.replace(0, s.length(), grouped);
                        formatting = false;
                        // Replacing the whole text loses the cursor, so it is put at the end, even
                        // after an edit in the middle.
                        setSelection(s.length());
                        // The replace above has told the listener about the grouped text already.
                        return;
                    }
                }
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * Separators are put after each group, and input beyond the last group is dropped; an empty
     * separator only limits the length.
     */
    private String group(String text) {
        // With pattern {3, 4, 4} and separator " ", "13800138000" becomes "138 0013 8000". A
        // twelfth digit gives raw "138001380001"; the loop ends after the third group at index 11,
        // and the last digit is dropped.
        String raw = separator.isEmpty() ? text : text.replace(separator, "");
        StringBuilder sb = new StringBuilder();
        int index = 0;
        // The loop stops once raw runs out, so no separator is added at the end: "1380" becomes
        // "138 0".
        for (int i = 0; i < pattern.length && index < raw.length(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            int end = Math.min(raw.length(), index + pattern[i]);
            sb.append(raw, index, end);
            index = end;
        }
        return sb.toString();
    }

    public void setPattern(int[] pattern, String separator) {
        this.pattern = pattern;
        // A null separator is stored as empty, so the grouping then only cuts the text to the
        // total pattern length.
        this.separator = separator == null ? "" : separator;
        if (getText() != null && getText().length() > 0) {
            // setText also goes through the watcher, but the text is already grouped, so no second
            // replace happens.
            setText(group(getText().toString()));
        }
    }

    public void setOnXTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }
}
