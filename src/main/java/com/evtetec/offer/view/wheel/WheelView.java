/*
 * Turns a ListView into a picker. Its height is forced to five rows, its own dividers, selector
 * and scrollbar are removed, and the adapter builds fixed-height TextViews. While scrolling,
 * updateFocus recolours whichever row covers the middle. When scrolling goes idle, settle snaps
 * the nearest row into the middle and stores it as selectedIndex. The adapter, settle,
 * setSelectedIndex and the getters all share selectedIndex, which is -1 when nothing is selected.
 * dispatchDraw then draws the two divider lines over the rows at fixed heights.
 */
package com.evtetec.offer.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A wheel of text items on a ListView: five rows show, the middle one is the selection, and a
 * scroll comes to rest on a whole row. Padding of two rows above and below lets the first and
 * last items reach the middle.
 */
public class WheelView extends ListView {
    /**
     * Rows shown above and below the selected one.
     */
    public static final int OFFSET = 2;

    public interface OnWheelListener {
        /**
         * @param isUser true when the user scrolled to the item, false when it was set in code
         */
        void onSelected(boolean isUser, int index, String item);
    }

    /**
     * The two lines around the selected row.
     */
    public static class DividerConfig {
        private boolean visible = true;
        private int color = 0xFF83CDE6;
        /**
         * The alpha, from 0 to 255, is applied after the colour, so it replaces the colour's own
         * alpha.
         */
        private int alpha = 220;
        /**
         * For example, 0.1 on a 300 px wide wheel runs the line from 30 to 270.
         */
        private float ratio = 0.1f;

        /**
         * Each setter returns this so calls can be chained.
         */
        public DividerConfig setShowLine(boolean visible) {
            this.visible = visible;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        /**
         * The share of the width left blank at each end of the line, 0 for a full-width line.
         */
        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }

    /**
     * The older name of the divider settings.
     */
    public static class LineConfig extends DividerConfig {
    }

    private final List<String> items = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DividerConfig dividerConfig = new DividerConfig();
    private OnWheelListener onWheelListener;
    private int itemHeight;
    /**
     * -1 means no selection; getSelectedItem then returns "".
     */
    private int selectedIndex = -1;
    private int textColorNormal = 0xFF999999;
    private int textColorFocus = 0xFF0288CE;
    private boolean cycleDisable = true;
    private boolean show = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row height is 40 dp, and the measured height, padding and divider positions all
        // derive from it.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // With two rows of padding, the first item lies in the middle row when the list is at its
        // top.
        setPadding(0, itemHeight * OFFSET, 0, itemHeight * OFFSET);
        // Without this, rows that scroll into the padding would be clipped and the rows above and
        // below the middle would be blank.
        setClipToPadding(false);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Snapping waits for idle, which also comes at the end of a fling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateFocus();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. For example, 40 dp at density 2 gives 80 px rows,
        // so the wheel is 400 px high.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    public void setItems(String[] items, int index) {
        // Arrays.asList only wraps the array; setItems copies it into the wheel's own list.
        setItems(Arrays.asList(items), index);
    }

    public void setItems(List<String> list, int index) {
        // A null list empties the wheel, and any index then falls outside and selects nothing.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        setSelectedIndex(index);
    }

    /**
     * Moves the given item to the middle; an index outside the items selects nothing.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= items.size()) {
            selectedIndex = -1;
            // Even with no selection, the wheel scrolls back to the top.
            setSelection(0);
            return;
        }
        selectedIndex = index;
        // setSelection places the item at the top of the content area, below two rows of padding,
        // which is the middle row.
        setSelection(index);
        adapter.notifyDataSetChanged();
        // Reported once the call is over, so a listener set right after setItems hears of it too.
        post(new Runnable() {
            @Override
            public void run() {
                // The bounds are checked again because the items may have changed before the post
                // runs.
                if (onWheelListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
                    onWheelListener.onSelected(false, selectedIndex, items.get(selectedIndex));
                }
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The item in the middle, or "" when nothing is selected.
     */
    public String getSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : "";
    }

    /**
     * A wheel does not wrap around: the ends stop at the middle row.
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setTextColor(int normalColor, int focusColor) {
        this.textColorNormal = normalColor;
        this.textColorFocus = focusColor;
        // Rebinding the rows applies the new colours straight away.
        adapter.notifyDataSetChanged();
    }

    public void setColors(int normalColor, int focusColor) {
        setTextColor(normalColor, focusColor);
    }

    public void setLineConfig(DividerConfig config) {
        // Null restores the default settings.
        this.dividerConfig = config == null ? new DividerConfig() : config;
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        setLineConfig(config);
    }

    /**
     * Whether the lines around the middle row are drawn.
     */
    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    /**
     * Scrolls so that the row nearest the middle sits in it, and reports it when it changed.
     */
    private void settle() {
        if (getChildCount() == 0 || items.isEmpty()) {
            return;
        }
        // For example, with 40 px rows the middle is 100. If child 2's top is 70, its centre is 90
        // and its distance 10; it wins over child 3, whose centre 130 lies 30 away.
        int middle = getHeight() / 2;
        int nearest = 0;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int d = Math.abs(child.getTop() + child.getHeight() / 2 - middle);
            if (d < distance) {
                distance = d;
                nearest = i;
            }
        }
        // The child index plus the first visible position gives the item index. It is clamped into
        // the list range, for example child 2 with first position 5 gives item 7.
        int index = Math.min(Math.max(getFirstVisiblePosition() + nearest, 0), items.size() - 1);
        // Jumps straight to the row, with no animation, placing it in the middle.
        setSelection(index);
        // Only a change is reported, and it is flagged as coming from the user.
        if (index != selectedIndex && index >= 0) {
            selectedIndex = index;
            adapter.notifyDataSetChanged();
            if (onWheelListener != null) {
                onWheelListener.onSelected(true, index, items.get(index));
            }
        }
    }

    private void updateFocus() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                int center = child.getTop() + child.getHeight() / 2;
                // A row is focused when its centre lies within half a row of the middle; with 40
                // px rows, that means less than 20 px away.
                boolean focus = Math.abs(center - getHeight() / 2) < itemHeight / 2;
                ((TextView) child).setTextColor(focus ? textColorFocus : textColorNormal);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!show || !dividerConfig.visible) {
            return;
        }
        linePaint.setColor(dividerConfig.color);
        linePaint.setAlpha(dividerConfig.alpha);
        // A fixed 2 px stroke, not scaled by density.
        linePaint.setStrokeWidth(2);
        float inset = getWidth() * dividerConfig.ratio;
        // The lines sit at the top and bottom of the middle row, in view coordinates, so they stay
        // put while rows scroll. With 40 px rows they are at 80 and 120.
        float top = itemHeight * OFFSET;
        float bottom = top + itemHeight;
        canvas.drawLine(inset, top, getWidth() - inset, top, linePaint);
        canvas.drawLine(inset, bottom, getWidth() - inset, bottom, linePaint);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows can never be clicked or highlighted; the selection comes only from the scroll
            // position.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their setup; only new rows get the fixed height, centring and
            // text size.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setSingleLine(true);
                textView.setBackgroundColor(Color.TRANSPARENT);
            }
            textView.setText(getItem(position));
            // The colour set here follows selectedIndex; while scrolling, updateFocus overrides it
            // by position.
            textView.setTextColor(position == selectedIndex ? textColorFocus : textColorNormal);
            return textView;
        }
    }
}
