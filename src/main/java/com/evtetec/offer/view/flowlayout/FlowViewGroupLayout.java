/*
 * Hosts rows the same way as the tag flow layout, but for Wish items built by WishFlowBuilder.
 * setTags replaces all children with freshly built rows, always using Match alignment, and keeps
 * the builder for clearSelection.
 */
package com.evtetec.offer.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.List;

public class FlowViewGroupLayout extends LinearLayout {

    private WishFlowBuilder builder;

    public FlowViewGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowViewGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setFlowLineLayout(List<LinearLayout> rows) {
        removeAllViews();
        for (int i = 0; i < rows.size(); i++) {
            addView(rows.get(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Does nothing before the first setTags.
     */
    public void clearSelection() {
        if (builder != null) {
            builder.clearSelection();
        }
    }

    /**
     * The row width limit is the screen width minus margin dp. resourceLayoutId must be a
     * RelativeLayout with tag_name and check children, because WishFlowBuilder looks those up in
     * each item.
     */
    public void setTags(List list, String selectedKey, WishFlowBuilder.OnItemClickListener itemClickListener, int margin, int resourceLayoutId) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        builder = new WishFlowBuilder(list, getContext(), selectedKey);
        builder.setTagLayoutRes(resourceLayoutId);
        builder.setMaxWidth(displayMetrics.widthPixels - dpToPx(margin));
        builder.setItemClickListener(itemClickListener);
        List<LinearLayout> rows = builder.build(WishFlowBuilder.FlowAlignment.Match);
        setFlowLineLayout(rows);
    }

}
