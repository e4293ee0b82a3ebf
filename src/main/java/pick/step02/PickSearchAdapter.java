/*
 * Shows a list of key/name models in a RecyclerView, one row per model, and each row displays only
 * the model's name. onCreateViewHolder inflates the search row layout into a private holder.
 * onBindViewHolder passes the position to that holder, which reads the matching entry from the
 * adapter's list.
 */
package pick.step02;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.offer.R;

import java.util.List;

public class PickSearchAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    private List<OFRKeyNameModel> items;

    public PickSearchAdapter(List<OFRKeyNameModel> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_step_search, parent, false);
        return new SearchHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows and does not fail.
        return items != null ? items.size() : 0;
    }

    private class SearchHolder extends SectionViewHolder {
        public SearchHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPosition(int position) {
            // The inflated row's root view is cast straight to TextView on the next line, so the
            // search row layout's root must be a TextView.
            final OFRKeyNameModel item = items.get(position);
            ((TextView) itemView).setText(item.name);
        }
    }
}
