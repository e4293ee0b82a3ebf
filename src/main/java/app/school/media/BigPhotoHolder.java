/*
 * Reuses the adapter's inner video holder unchanged; `outer.super(view)` supplies the enclosing
 * adapter instance that an inner-class superclass requires.
 */
package app.school.media;

import android.view.View;

class BigPhotoHolder extends MediaListAdapter.VideoHolder {
  final MediaListAdapter outer;


  BigPhotoHolder(MediaListAdapter outer, View view) {
    outer.super(view);
    this.outer = outer;
  }

}
