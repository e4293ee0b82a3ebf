/*
 * RecyclerView adapter that shows CountryArea names from SelectModel wrappers as checked rows in
 * the sub-filter item layout, ticking each row whose isSelected is true. It sets no click
 * listener, so the check state reflects whatever the flags hold when each row is bound.
 */
package app.soldemex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;

import com.evtetec.model.SelectModel;
import com.evtetec.model.soldemex.CountryArea;
import com.evtetec.offer.R;

import java.util.ArrayList;

public class MainAreaAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    private ArrayList<SelectModel<CountryArea>> items = new ArrayList<>();

    /**
     * Stores the caller's list itself, not a copy, so outside changes appear after a refresh. A
     * null list fails in getItemCount().
     */
    public MainAreaAdapter(ArrayList<SelectModel<CountryArea>> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        // Binding goes through SectionViewHolder.bindPosition, which the holder overrides to fill
        // its row.
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_filter_sub, parent, false);
        return new SubAreaViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SubAreaViewHolder extends SectionViewHolder {

        private final AppCompatCheckedTextView textView;

        public SubAreaViewHolder(View itemView)
        {
            super( itemView );
            // The cast requires school_filter_sub_tv in the inflated layout to be an
            // AppCompatCheckedTextView.
            textView = ( AppCompatCheckedTextView ) itemView.findViewById( R.id.school_filter_sub_tv );
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            // Text and check state both come from the wrapper at position, so a wrapper with null
            // data fails here.
            textView.setText(items.get(position).data.name);
            textView.setChecked(items.get(position).isSelected);
        }
    }
}
