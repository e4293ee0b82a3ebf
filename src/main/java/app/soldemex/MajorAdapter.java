/*
 * RecyclerView adapter for single-choice major lists, showing each SelectModel<MajorModel> as a
 * checked text row in the main filter layout, highlighted when selected. A tap rewrites every
 * item's isSelected so only that row stays selected, redraws all rows and hands the chosen model
 * to MajorView.onMajorSelected. The list is the caller's own, not a copy.
 */
package app.soldemex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;
import app.obsanix.MajorView;

import com.evtetec.model.SelectModel;
import com.evtetec.model.soldemex.MajorsTemplates;
import com.evtetec.offer.R;

import java.util.ArrayList;

public class MajorAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    private ArrayList<SelectModel<MajorsTemplates.MajorModel>> items = new ArrayList<>();
    private final MajorView listener;

    public MajorAdapter(ArrayList<SelectModel<MajorsTemplates.MajorModel>> items, MajorView listener) {
        this.listener = listener;
        this.items = items;
    }

    /**
     * For example, with three items and position 0 the flags become true, false, false; the size
     * is read once before the loop.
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
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_filter_main, parent, false);
        return new MajorViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MajorViewHolder extends SectionViewHolder {

        private final AppCompatCheckedTextView textView;

        public MajorViewHolder(View itemView)
        {
            super( itemView );
            textView = ( AppCompatCheckedTextView ) itemView.findViewById( R.id.school_filter_main_tv );
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            textView.setText(items.get(position).data.name);
            textView.setChecked(items.get(position).isSelected);
            // The background is colorPrimary for the selected row and colorWindowBackground for
            // the others, and it is set on every bind so recycled views do not keep another item's
            // colour.
            textView.setBackgroundResource(items.get(position).isSelected ? R.color.colorPrimary : R.color.colorWindowBackground);

            // The listener captures the bound position; notifyDataSetChanged rebinds every row,
            // which refreshes both the listener and the highlight.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are updated before notifyDataSetChanged() and before the listener runs.
                    selectOnly(position);
                    MajorAdapter.this.notifyDataSetChanged();
                    listener.onMajorSelected(items.get(position).data);
                }
            });

        }
    }
}
