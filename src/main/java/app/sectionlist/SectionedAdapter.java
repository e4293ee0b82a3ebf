/*
 * Splits a RecyclerView into leading items, middle content items and trailing footer items. A
 * subclass supplies the count, view types, holder creation and binding for each section. A global
 * position maps to a section-local one by subtracting the sizes of the sections before it. Each
 * section's view types are shifted into a separate range, so onCreateViewHolder can route by type
 * alone. getItemCount caches the three counts, and the other methods read those cached values, so
 * they rely on RecyclerView having asked for the count after the data last changed.
 */
package app.sectionlist;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Set by getItemCount; read by the type lookup, binding and notifyFooterChanged.
     */
    private int leadingCount;
    private int middleCount;
    private int trailingCount;

    /**
     * Keeps each subclass type within 0 to 999, so shifting by 1000 or 2000 cannot make the ranges
     * overlap.
     */
    private int validateViewType(int viewType) {
        if (viewType < 0 || viewType >= 1000) {
            throw new IllegalStateException("viewType must be between 0 and 1000");
        }
        return viewType;
    }

    protected abstract int getContentCount();

    /**
     * Returns the view type (0 - 999) of the middle item at the given position,
     * counted from the first middle item.
     */
    protected int getContentViewType(int position) {
        return 0;
    }

    protected abstract int getTrailingCount();

    /**
     * Returns the view type (0 - 999) of the footer item at the given position,
     * counted from the first footer item.
     */
    protected int getTrailingViewType(int position) {
        return 0;
    }

    protected abstract int getLeadingCount();

    /**
     * Returns the view type (0 - 999) of the leading item at the given position.
     */
    protected int getLeadingViewType(int position) {
        return 0;
    }

    /**
     * Binds a footer item; the position is counted from the first footer item.
     */
    protected abstract void bindTrailingViewHolder(VH holder, int position);

    protected abstract void bindLeadingViewHolder(VH holder, int position);

    protected abstract void bindContentViewHolder(VH holder, int position);

    protected abstract VH createLeadingViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createContentViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createTrailingViewHolder(ViewGroup parent, int viewType);

    public final void notifyFooterChanged(int position) {
        // Checked against the cached footer count, so any position throws before the first
        // getItemCount.
        if (position < 0 || position >= trailingCount) {
            throw new IndexOutOfBoundsException("The given position " + position + " is not within the " +
                    "position bounds for footer items [0 - " + (trailingCount - 1) + "].");
        }
        // Leading items come first, then the middle items, and the footers follow.
        int notifyPosition = leadingCount + middleCount + position;
        notifyItemChanged(notifyPosition);
    }

    @Override
    public final int getItemCount() {
        leadingCount = getLeadingCount();
        middleCount = getContentCount();
        trailingCount = getTrailingCount();
        return (leadingCount + middleCount + trailingCount);
    }

    // Leading view types use 0 - 999, footer types 1000 - 1999 and middle types 2000 - 2999.
    @Override
    public final int getItemViewType(int position) {
        // Example with 2 leading, 3 middle and 1 footer item: position 4 is middle index 2, with
        // type 2000 plus its content type. Position 5 is footer index 0, with type 1000 plus its
        // footer type.
        if (leadingCount > 0 && position < leadingCount) {
            return validateViewType(getLeadingViewType(position));
        }

        if (middleCount > 0 && (position - leadingCount) < middleCount) {
            return 2000 + validateViewType(getContentViewType(position - leadingCount));
        }

        // Anything past the leading and middle sections is treated as a footer, including every
        // position when both sections are empty.
        return 1000 + validateViewType(getTrailingViewType(position
                - leadingCount - middleCount));
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (leadingCount > 0 && position < leadingCount) {
            bindLeadingViewHolder(holder, position);
        } else if (middleCount > 0 && (position - leadingCount) < middleCount) {
            bindContentViewHolder(holder, position - leadingCount);
        } else {
            bindTrailingViewHolder(holder, position - leadingCount - middleCount);
        }
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The offset added in getItemViewType is removed here, so the create methods receive the
        // subclass's own 0 to 999 type.
        if (viewType >= 0 && viewType < 1000) {
            return createLeadingViewHolder(parent, viewType);
        } else if (viewType >= 1000 && viewType < 2000) {
            return createTrailingViewHolder(parent, viewType - 1000);
        } else if (viewType >= 2000 && viewType < 3000) {
            return createContentViewHolder(parent, viewType - 2000);
        }

        // Types outside 0 to 2999 cannot come from getItemViewType.
        throw new IllegalStateException();
    }
}
