/*
 * Draws a line below every visible row of a vertical RecyclerView. getItemOffsets reserves size
 * pixels under each row and onDraw paints into that gap. Both skip the same rows through isHidden,
 * which subclasses can override, so spacing and drawing stay in step. The Builder starts from the
 * app's divider size and colour resources, and the constructor copies its values, so later builder
 * calls don't change a decoration that is already built.
 */
package divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;

/**
 * A horizontal line under each row of a vertical list. The line's thickness and colour come from
 * the builder; a VisibilityProvider can hide single lines and a PaintProvider can draw them.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Asked once per adapter position; returning true removes both the gap and the line for that
     * row.
     */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    /**
     * When set, it supplies the paint for every line, and the builder's colour is not used.
     */
    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    /**
     * Chooses the kind of line drawn after a section's row: 0 draws none, 1 draws the line.
     */
    public interface DividerTypeProvider {
        /**
         * SectionDividerDecoration passes the adapter position here as the section.
         */
        int getDividerType(int section, RecyclerView parent);
    }

    /**
     * The thickness in pixels, used both as the bottom offset and as the height of the default
     * bar.
     */
    private final int size;
    private final Paint paint;
    private final VisibilityProvider visibilityProvider;
    private final PaintProvider paintProvider;

    protected DividerDecoration(Builder builder) {
        this.size = builder.size;
        // FILL style makes drawRect paint a solid bar.
        this.paint = new Paint();
        this.paint.setColor(builder.color);
        this.paint.setStyle(Paint.Style.FILL);
        this.visibilityProvider = builder.visibilityProvider;
        this.paintProvider = builder.paintProvider;
    }

    /**
     * The single place that decides hiding; both the offset and the drawing ask it.
     */
    protected boolean isHidden(int position, RecyclerView parent) {
        return visibilityProvider != null && visibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound report NO_POSITION and get no gap.
        if (position == RecyclerView.NO_POSITION || isHidden(position, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Lines span the list's inner width, inside its horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so rows that have scrolled off get no line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isHidden(position, parent)) {
                continue;
            }
            drawLine(c, parent, child, position, left, right);
        }
    }

    protected void drawLine(Canvas c, RecyclerView parent, View child, int position, int left, int right) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The line starts just below the child's bottom margin and follows its translation, so it
        // moves with rows during animations; bottom 200, margin 8 and translation 3.4 give a top
        // of 211.
        int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        if (paintProvider != null) {
            Paint linePaint = paintProvider.dividerPaint(position, parent);
            // A provided paint is stroked through the middle of the gap, so top 211 and size 2
            // give y 212; its thickness is the paint's stroke width, not size.
            float y = top + size / 2f;
            c.drawLine(left, y, right, y, linePaint);
        } else {
            // By default a filled rectangle exactly covers the reserved gap.
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int size;
        private int color;
        private VisibilityProvider visibilityProvider;
        private PaintProvider paintProvider;

        public Builder(Context context) {
            this.context = context;
            // The defaults are read from resources here, so sizeResId and colorResId only override
            // them.
            this.size = context.getResources().getDimensionPixelSize(R.dimen.size_divider);
            this.color = context.getResources().getColor(R.color.colorDivider);
        }

        public Builder sizeResId(int sizeResId) {
            this.size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public Builder colorResId(int colorResId) {
            this.color = context.getResources().getColor(colorResId);
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            this.visibilityProvider = provider;
            return this;
        }

        public Builder paintProvider(PaintProvider provider) {
            this.paintProvider = provider;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
