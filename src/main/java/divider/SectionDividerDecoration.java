/*
 * Extends the divider with a per-position type check. isHidden hides a row's line when the type
 * provider returns 0 and otherwise falls back to the base rule. The Builder wraps a base
 * DividerDecoration.Builder. setAdapter fills the base's providers from the adapter when the
 * adapter implements them, so the adapter alone can drive both hiding and painting.
 */
package divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionedAdapter;

/**
 * A divider for a SectionedAdapter: the adapter decides which lines are hidden and paints them
 * (when it implements the providers), and a DividerTypeProvider decides per section whether a
 * line is drawn at all.
 */
public class SectionDividerDecoration extends DividerDecoration {

    private final DividerDecoration.DividerTypeProvider typeProvider;

    private SectionDividerDecoration(Builder builder) {
        // The wrapped builder carries the size, colour and providers into the base constructor.
        super(builder.base);
        this.typeProvider = builder.typeProvider;
    }

    @Override
    protected boolean isHidden(int position, RecyclerView parent) {
        // Any type other than 0 is left to the base check; type 1 at position 4 still hides the
        // line if the adapter's visibility provider says so.
        if (typeProvider != null && typeProvider.getDividerType(position, parent) == 0) {
            return true;
        }
        return super.isHidden(position, parent);
    }

    public static class Builder {
        private final DividerDecoration.Builder base;
        private DividerDecoration.DividerTypeProvider typeProvider;

        public Builder(Context context) {
            this.base = new DividerDecoration.Builder(context);
        }

        public Builder setDividerTypeProvider(DividerDecoration.DividerTypeProvider provider) {
            this.typeProvider = provider;
            return this;
        }

        public Builder setAdapter(SectionedAdapter<?> adapter) {
            // An adapter that implements neither interface adds nothing and keeps the base's
            // default bar.
            if (adapter instanceof DividerDecoration.VisibilityProvider) {
                base.visibilityProvider((DividerDecoration.VisibilityProvider) adapter);
            }
            if (adapter instanceof DividerDecoration.PaintProvider) {
                base.paintProvider((DividerDecoration.PaintProvider) adapter);
            }
            return this;
        }

        public SectionDividerDecoration build() {
            return new SectionDividerDecoration(this);
        }
    }
}
