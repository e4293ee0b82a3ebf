/*
 * Adds horizontal offsets that cycle over adapter positions modulo four, widening the gaps on the
 * middle positions of each run.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions 0, 4, 8… get no offset. Position 1 gets 2×spacing on the left, 2 gets spacing
        // on both sides, and 3 gets 2×spacing on the right. NO_POSITION (-1) gives -1 mod 4, so no
        // branch matches.
        if (parent.getChildAdapterPosition(view) % 4 == 1) {
            outRect.left = spacing * 2;
        } else if (parent.getChildAdapterPosition(view) % 4 == 2) {
            outRect.left = spacing;
            outRect.right = spacing;
        } else if (parent.getChildAdapterPosition(view) % 4 == 3) {
            outRect.right = spacing * 2;
        }
    }
}
