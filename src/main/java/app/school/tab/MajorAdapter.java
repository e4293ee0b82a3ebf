/*
 * Shows a horizontal row of major chips built from key/name/value models, where name marks the
 * selected chip; any non-empty name other than "0" counts as selected. Binding a selected row
 * highlights it and reports it to the listener. A click marks only the tapped item as "1", rebinds
 * all rows, which fires the listener for the new selection, and logs a change-of-major analytics
 * event with that item's value.
 */
package app.school.tab;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.offer.R;

import app.school4.SchoolHomeView;
import app.sectionlist.SectionViewHolder;

import java.util.HashMap;
import java.util.List;

import analytics.Analytics;

public class MajorAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    public List<OFRKeyNameValueModel> items;
    public MajorListener listener;
    private SchoolHomeView host;

    public MajorAdapter(SchoolHomeView host, List<OFRKeyNameValueModel> items, MajorListener listener) {
        this.items = items;
        this.listener = listener;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headPageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_majors_head_sub, parent, false);

        return new MajorHolder(headPageView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public interface MajorListener {
        void onItemSelected(OFRKeyNameValueModel keyNameValueModel, int index);
    }

    class MajorHolder extends SectionViewHolder {
        private final TextView pageView;

        public MajorHolder(View itemView) {
            super(itemView);
            pageView = (TextView) itemView.findViewById(R.id.item_school_head_page);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            final OFRKeyNameValueModel keyNameValueModel = items.get(position);
            final String value = keyNameValueModel.value;

            pageView.setText(value);


            pageView.setClickable(true);

            // Selection is read from the model on every bind. onItemSelected therefore fires
            // whenever a selected row is bound, including rebinds caused by scrolling, not only
            // after a click.
            if (!TextUtils.isEmpty(keyNameValueModel.name) && !TextUtils.equals("0", keyNameValueModel.name)) {
                pageView.setSelected(true);

                if (listener != null) {
                    listener.onItemSelected(keyNameValueModel, position);
                }
            } else {
                pageView.setSelected(false);
            }

            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting every item first leaves exactly one item named "1".
                    // notifyDataSetChanged then rebinds every row so the highlight moves.
                    for (OFRKeyNameValueModel item : items) {
                        item.name = "0";
                    }
                    OFRKeyNameValueModel selItem = items.get(position);
                    selItem.name = "1";

                    notifyDataSetChanged();

                    // The logged category is read from the selected item when the click happens,
                    // not captured at bind time.
                    Analytics.trackWithExtras(itemView.getContext(), host.getPageName(),
                        "schoolV2_changemajor", new HashMap<String, String>(){

                            {
                                put("category", selItem.value);
                            }
                        });
                }
            });
        }
    }
}
