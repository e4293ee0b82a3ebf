/*
 * Hosts rows of tag chips. Each setTags call builds a fresh TagFlowBuilder from the data, caps a
 * row at the screen width minus a margin, and replaces all children with the rows the builder
 * returns, each stretched to full width. The newest builder is kept so that clearSelection can
 * unselect its chips.
 */
package com.evtetec.offer.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.List;

public class FlowLayout extends LinearLayout {

    private TagFlowBuilder builder;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setFlowLineLayout(List<LinearLayout> rows) {
        // Earlier rows are dropped before the new ones are added.
        removeAllViews();
        for (int i = 0; i < rows.size(); i++) {
            addView(rows.get(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void clearSelection() {
        if (builder != null) {
            builder.clearSelection();
        }
    }

    /**
     * Defaults: margin 32 dp, layout id 0 and Match alignment.
     */
    public void setTags(List list, String selectedKey, TagFlowBuilder.OnItemClickListener itemClickListener) {
        setTags(list, selectedKey, itemClickListener, 32);
    }
    public void setTags(List list, String selectedKey, TagFlowBuilder.OnItemClickListener itemClickListener, int margin) {
        setTags(list, selectedKey, itemClickListener, margin, 0);
    }
    public void setTags(List list, String selectedKey, TagFlowBuilder.OnItemClickListener itemClickListener, int margin, int resourceLayoutId) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        builder = new TagFlowBuilder(list, getContext(), selectedKey);
        builder.setTagLayoutRes(resourceLayoutId);
        // The row budget is the whole screen width, not this view's width. Example: a 1080 px
        // screen at density 3 with margin 32 gives 1080 − 96 = 984 px.
        builder.setMaxWidth(displayMetrics.widthPixels - dpToPx(margin));
        builder.setItemClickListener(itemClickListener);
        List<LinearLayout> rows = builder.build(TagFlowBuilder.FlowAlignment.Match);
        setFlowLineLayout(rows);
    }
    /**
     * Like setTags, but with a chosen alignment and a bind listener that is called once per chip
     * as it is created. A null alignment falls back to Match inside build.
     */
    public void setTagsAligned(List list, String selectedKey, TagFlowBuilder.OnItemClickListener itemClickListener, TagFlowBuilder.OnItemBindListener itemBindListener, int margin, TagFlowBuilder.FlowAlignment alignment, int resourceLayoutId) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        builder = new TagFlowBuilder(list, getContext(),selectedKey);
        builder.setTagLayoutRes(resourceLayoutId);
        builder.setMaxWidth(displayMetrics.widthPixels - dpToPx(margin));
        builder.setItemClickListener(itemClickListener);
        builder.setItemBindListener(itemBindListener);
        List<LinearLayout> rows = builder.build(alignment);
        setFlowLineLayout(rows);
    }
}
