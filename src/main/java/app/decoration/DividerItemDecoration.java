/*
 * Draws a drawable divider between items of a RecyclerView laid out by a LinearLayoutManager and
 * reserves room for it. getItemOffsets and onDraw both ask getOrientation for the current
 * direction. From that, the offset sets the gap size and the draw routine places the line inside
 * that gap. Both draw routines clip to the parent's padding. Both routines skip the last attached
 * child.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic size sets both the reserved gap and the drawn thickness. The bounds are reset
     * for each child before drawing.
     */
    private Drawable divider;

    public DividerItemDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.shape_divider_horizontal, context.getTheme());
    }

    /**
     * A layout manager that is not linear surfaces as IllegalStateException. A GridLayoutManager
     * extends LinearLayoutManager, so it passes this cast.
     */
    private int getOrientation(RecyclerView parent) {
        LinearLayoutManager layoutManager;
        try {
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        } catch (ClassCastException e) {
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
        }
        return layoutManager.getOrientation();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Vertical lists get a bottom gap as tall as the drawable, and horizontal lists get a
            // right gap as wide as it. Every item gets the gap, including the last one.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A vertical list is separated by horizontal lines, so each orientation calls the routine
        // named after the opposite direction.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        // The loop stops before the last attached child, so no line is drawn after it. With zero
        // children, nothing is drawn.
        int minChild = childCount > 0 ? childCount - 1 : childCount;
        for (int i = 0; i < minChild; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's right margin, clamped to the left padding.
            // Example: child right 300 and margin 8 start it at 308, and a 2 px thickness ends it
            // at 310 unless that passes the right padding edge.
            final int left_ = Math.max(left, child.getRight() + params.rightMargin);
            final int right_ = Math.min(right, left_ + divider.getIntrinsicHeight());
            divider.setBounds(left_, top, right_, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        int minChild = childCount > 0 ? childCount - 1 : childCount;
        for (int i = 0; i < minChild; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: bottom 100 and margin 4 give top_ 104, and a 2 px drawable gives bottom_
            // 106, capped at the parent's height minus its bottom padding.
            final int top_ = Math.max(top, child.getBottom() + params.bottomMargin);
            final int bottom_ = Math.min(bottom, top_ + divider.getIntrinsicHeight());
            divider.setBounds(left, top_, right, bottom_);
            divider.draw(c);
        }
    }
}
