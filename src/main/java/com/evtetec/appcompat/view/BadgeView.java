/*
 * Builds a rounded red count label and wraps the target view in a FrameLayout so the label can
 * float over it. The constructor styles the label, then attach puts the frame in the target's slot
 * in its parent, keeping its index and layout params, and adds the label on top. Position and
 * margins live in fields, and each setter rebuilds the label's frame params from them through
 * applyPosition.
 */
package com.evtetec.appcompat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge drawn over a target view. The target is moved into a FrameLayout that
 * takes its place in the parent, and the badge sits in that frame. Hidden until show().
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;
    /**
     * At the right edge, centred vertically: the count at the end of a list row.
     */
    public static final int POSITION_CENTER_VERTICAL_RIGHT = 6;

    /**
     * Default corner; any value other than the named constants also falls to top right in
     * applyPosition.
     */
    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        // Horizontal padding only, with a fixed 16dp height and minimum width: one digit gives a
        // circle and longer text stretches into a pill, because the 8dp radius is half the height.
        int padding = dip(5);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dip(16));
        setHeight(dip(16));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dip(8));
        background.setColor(Color.parseColor("#FFF44336"));
        setBackground(background);
        horizontalMargin = dip(5);
        verticalMargin = dip(5);
        setVisibility(View.GONE);
        if (target != null) {
            attach(target);
        }
    }

    private void attach(View target) {
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Index and params are read before removeView, so the frame takes exactly the target's
            // slot and size.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            group.addView(container, index, params);
            // The frame has no id and the target keeps its own, so a lookup by the target's id
            // still finds the target.
            container.setId(View.NO_ID);
            // The target fills the frame, which now carries the target's old size.
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Without a ViewGroup parent the target is only placed in the frame, and the frame is
            // attached nowhere.
            container.addView(target);
        }
        // Added after the target, so the badge is drawn above it.
        container.addView(this);
        // addView gave the badge default params; this replaces them with the gravity and margins
        // of the current position.
        applyPosition();
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyPosition();
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }


    /**
     * Fresh params each time, so only the chosen corner's margins apply: at top right with 5dp
     * margins the badge sits 5dp below the top and 5dp in from the right edge.
     */
    private void applyPosition() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_CENTER_VERTICAL_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                // Equal top and bottom margins keep the badge centred while it stays clear of both
                // edges.
                lp.setMargins(0, verticalMargin, horizontalMargin, verticalMargin);
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private int dip(int value) {
        // Converts dp to pixels for this screen; the cast truncates, so at density 1.5 the 5dp
        // padding becomes 7.5 and then 7px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
