/*
 * Shows a horizontal row of chips built from key/name/value models, where name marks the selected
 * chip; any non-empty name other than "0" counts as selected. Binding a selected row highlights it
 * and reports it to the listener. A click sets every model's name so that only the tapped one is
 * "1", rebinds all rows, which fires the listener for the new selection, and logs an analytics
 * event with the chip's value.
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

import app.school4.SoldeMexView;
import app.sectionlist.SectionViewHolder;

import java.util.HashMap;
import java.util.List;

import analytics.Analytics;

public class HeadPageAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    public List<OFRKeyNameValueModel> items;
    public HeadPageListener listener;
    private SoldeMexView host;

    public HeadPageAdapter(SoldeMexView host, List<OFRKeyNameValueModel> items, HeadPageListener listener) {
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
        View headPageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_common_head_sub, parent, false);

        return new HeadPageHolder(headPageView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public interface HeadPageListener {
        void onItemSelected(OFRKeyNameValueModel keyNameValueModel, int index);
    }

    class HeadPageHolder extends SectionViewHolder {
        private final TextView pageView;

        public HeadPageHolder(View itemView) {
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
                    // notifyDataSetChanged then rebinds every row, so the highlights and the
                    // listener follow the new state.
                    for (OFRKeyNameValueModel item : items) {
                        item.name = "0";
                    }
                    items.get(position).name = "1";

                    notifyDataSetChanged();

                    // The chip's displayed value, captured at bind time, is logged as the
                    // "category" extra under the host's page name.
                    Analytics.trackWithExtras(itemView.getContext(), host.getPageName(),
                        "schoolV2_category_tag", new HashMap<String, String>(){

                            {
                                put("category", value);
                            }
                        });
                }
            });
        }
    }
}
