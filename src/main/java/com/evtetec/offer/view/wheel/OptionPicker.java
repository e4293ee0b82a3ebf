/*
 * Stores labels, colours, divider settings and a listener, all set before show(). Each show()
 * builds a new view tree in code: a two-button bar over a WheelView holding the options and
 * starting at index 0. It puts this tree in a width-spanning Dialog at the bottom of the screen.
 * Cancel only dismisses. Submit dismisses, then passes the wheel's selected index and item to the
 * listener. Setters called after show() take effect only at the next show().
 */
package com.evtetec.offer.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog at the bottom of the screen: cancel and submit above a wheel of options. Submit reports
 * the option in the middle of the wheel.
 */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final List<String> options;
    private String cancelText = "取消";
    private String submitText = "确定";
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int textColorNormal = 0xFF999999;
    private int textColorFocus = Color.BLACK;
    private WheelView.DividerConfig dividerConfig;
    private OnOptionPickListener onOptionPickListener;
    private Dialog dialog;

    public OptionPicker(Activity activity, List<String> options) {
        this.activity = activity;
        // The list is kept by reference. WheelView copies its contents at each show(), so later
        // edits reach only later dialogs.
        this.options = options;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    /**
     * The focus colour comes first here, the reverse of WheelView.setTextColor, so show() passes
     * the two colours in swapped order.
     */
    public void setTextColor(int focusColor, int normalColor) {
        this.textColorFocus = focusColor;
        this.textColorNormal = normalColor;
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        this.dividerConfig = config;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    public void show() {
        // 15 dp converted to pixels and truncated, not rounded.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelView = new TextView(activity);
        cancelView.setText(cancelText);
        cancelView.setTextColor(cancelTextColor);
        cancelView.setPadding(padding, padding, padding, padding);
        TextView submitView = new TextView(activity);
        submitView.setText(submitText);
        submitView.setTextColor(submitTextColor);
        submitView.setPadding(padding, padding, padding, padding);
        submitView.setGravity(Gravity.END);
        // Two halves of equal weight: cancel on the left, and submit pushed to the right edge by
        // END gravity.
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        final WheelView wheelView = new WheelView(activity);
        wheelView.setTextColor(textColorNormal, textColorFocus);
        // Without a config, the wheel keeps its default DividerConfig.
        if (dividerConfig != null) {
            wheelView.setDividerConfig(dividerConfig);
        }
        // The first option starts in the middle. A null or empty list leaves index 0 out of range,
        // so nothing is selected.
        wheelView.setItems(options, 0);
        root.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A new Dialog is built on each show(). The field keeps the latest one, and both click
        // listeners dismiss through it.
        dialog = new Dialog(activity);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Setting the layout after setContentView widens the dialog to the full width of the
            // screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int index = wheelView.getSelectedIndex();
                // The wheel reports -1 when nothing is selected, so an empty picker closes without
                // calling the listener.
                if (onOptionPickListener != null && index >= 0) {
                    onOptionPickListener.onOptionPicked(index, wheelView.getSelectedItem());
                }
            }
        });
        dialog.show();
    }
}
