/*
 * Static helpers that build small views in code.
 */
package com.hz.util;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * An empty spacer row for the end of a list, as high as a timeline row's bottom margin.
     */
    public static View createFooterView(final Context context) {
        final View footer = new View(context);
        // AbsListView.LayoutParams lets the footer sit in a list view; its height is 40 times
        // Env.scale, so a scale of 3 gives 120 px.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (40 * Env.scale)));
        return footer;
    }
}
