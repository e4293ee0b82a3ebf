/*
 * Feed view that adds a retry hook and item actions carrying a string value.
 */
package app.listing;

import android.view.View;

public interface ItemActionListener extends FeedItemView {

    void onRetry();

    void onItemAction(View view, int position, String value);
}
