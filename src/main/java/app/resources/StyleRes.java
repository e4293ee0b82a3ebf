/*
 * Despite the class name, these constants are string resource ids for the load-more footer states.
 */
package app.resources;

import com.evtetec.offer.R;

/**
 * 样式常量
 */

public final class StyleRes {
    public static final int loadMoreComplete = R.string.load_more_complete;

    public static final int loadMoreLoading = R.string.load_more_loading;

    public static final int loadMoreEnd = R.string.load_more_end;
}
