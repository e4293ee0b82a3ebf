/*
 * Feed view with Callback2 that setHasMore tells whether more pages remain.
 */
package app.listing;

import app.view.Callback2;

public interface PagedListView extends FeedItemView, Callback2 {

    void setHasMore(boolean hasMore);
}
