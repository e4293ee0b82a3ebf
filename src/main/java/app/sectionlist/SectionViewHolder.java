/*
 * Base holder for sectioned lists; bindPosition does nothing unless a subclass overrides it.
 */
package app.sectionlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionViewHolder extends RecyclerView.ViewHolder {

    public void bindPosition(int position) {

    }

    public SectionViewHolder(View itemView) {
        super(itemView);
    }
}
