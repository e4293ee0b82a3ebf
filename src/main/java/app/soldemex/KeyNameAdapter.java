/*
 * RecyclerView adapter that shows OFRKeyNameModel names as single-choice checked rows. It works
 * directly on the caller's list of SelectModel wrappers, and binding reads each wrapper's
 * isSelected flag. A tap rewrites every flag so that only the tapped row is selected, refreshes
 * the whole list and passes the chosen model to MajorView.onSubjectSelected.
 */
package app.soldemex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;
import app.obsanix.MajorView;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.SelectModel;
import com.evtetec.offer.R;

import java.util.ArrayList;

public class KeyNameAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * The empty list is replaced by the constructor's argument, which is stored without copying.
     */
    private ArrayList<SelectModel<OFRKeyNameModel>> items = new ArrayList<>();
    private final MajorView listener;

    public KeyNameAdapter(ArrayList<SelectModel<OFRKeyNameModel>> items, MajorView listener) {
        this.listener = listener;
        this.items = items;
    }
    /**
     * Sets isSelected true at position and false everywhere else; for example, position 2 in a
     * list of 4 gives false, false, true, false, and an out-of-range position clears all of them.
     */
    private void selectOnly(int position) {
        for (int i = 0, size = items.size(); i < size; i++) {
            items.get(i).isSelected = position == i;
        }
    }
    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_filter_sub, parent, false);
        return new KeyNameViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class KeyNameViewHolder extends SectionViewHolder {
        private final AppCompatCheckedTextView textView;

        public KeyNameViewHolder(View view)
        {
            super( view );

            this.textView = ( AppCompatCheckedTextView ) view.findViewById( R.id.school_filter_sub_tv );
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            textView.setChecked(items.get(position).isSelected);
            textView.setText(items.get(position).data.name);
            // A new listener is set on every bind and captures that bind's position, so it stays
            // current only until the row is rebound.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are updated before notifyDataSetChanged() and before the listener runs.
                    selectOnly(position);
                    KeyNameAdapter.this.notifyDataSetChanged();
                    listener.onSubjectSelected(items.get(position).data);
                }
            });
        }
    }
}
