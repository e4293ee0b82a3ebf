/*
 * Concrete grid cell; adapter.super is needed because MediaViewHolder is an inner class of the
 * adapter.
 */
package app.school.media;

import android.view.View;

class GridItemViewHolder extends MediaGridAdapter.MediaViewHolder {
    final MediaGridAdapter adapter;

    GridItemViewHolder(MediaGridAdapter adapter, View itemView) {
        adapter.super(itemView);
        this.adapter = adapter;
    }
}
