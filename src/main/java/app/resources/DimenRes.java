/*
 * Gives the dimension resource ids used by the load-more footer short constant names.
 */
package app.resources;

import com.evtetec.offer.R;

/**
 * 尺寸常量
 */

public final class DimenRes {
    public static final int loadMoreTextMarginLeft = R.dimen.load_more_text_margin_left;

    public static final int loadMoreTextMarginVertical = R.dimen.load_more_text_margin_vertical;

    public static final int loadMoreTextSize = R.dimen.load_more_text_size;
}
