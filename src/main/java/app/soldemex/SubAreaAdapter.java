/*
 * RecyclerView adapter that shows CountryAreaMainDef names in the main filter row layout, checking
 * and highlighting each row whose isSelected flag is true. Rows carry no click listener, so the
 * display reflects only the flags present when each row is bound.
 */
package app.soldemex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;

import com.evtetec.model.SelectModel;
import com.evtetec.model.soldemex.CountryAreaMainDef;
import com.evtetec.offer.R;

import java.util.ArrayList;

public class SubAreaAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    private ArrayList<SelectModel<CountryAreaMainDef>> items = new ArrayList<>();

    /**
     * Stores the caller's list itself, not a copy, so outside changes appear after a refresh. A
     * null list fails in getItemCount().
     */
    public SubAreaAdapter(ArrayList<SelectModel<CountryAreaMainDef>> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_filter_main, parent, false);
        // The parent supplies layout params, and passing false leaves attaching the row to
        // RecyclerView.
        return new MainAreaViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MainAreaViewHolder extends SectionViewHolder {

        private final AppCompatCheckedTextView textView;

        public MainAreaViewHolder(View itemView)
        {
            super( itemView );
            // school_filter_main_tv must be an AppCompatCheckedTextView in that layout, or the
            // cast throws.
            textView = ( AppCompatCheckedTextView ) itemView.findViewById( R.id.school_filter_main_tv );
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            textView.setText(items.get(position).data.name);
            textView.setChecked(items.get(position).isSelected);
            // The background is reset on each bind, colorPrimary when selected and
            // colorWindowBackground otherwise, so recycled rows do not keep another item's colour.
            textView.setBackgroundResource(items.get(position).isSelected ? R.color.colorPrimary : R.color.colorWindowBackground);
        }
    }
}
