/*
 * Flattens a list of groups into one row list that mixes group beans (title rows) and their
 * purposes (school rows), and picks each row's view type from the class of the object at that
 * position. The adapter registers an observer on itself, so a plain notifyDataSetChanged after the
 * caller changes the shared groups list rebuilds the rows before they are read again. A school
 * row's remove tap hands that purpose's cart_school_id to the hosting activity, but only when the
 * activity implements PickSchoolView.
 */
package adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pick.PickSchoolView;

import com.evtetec.model.zenbelio.PickSchoolPurposeBean;
import com.evtetec.offer.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked purposes by group: a title row for each group, then one row per school with its
 * remove action. The rows are rebuilt from the groups on every notifyDataSetChanged.
 */
public class PickResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types pair each row class with a holder class; onBindViewHolder depends on this
     * pairing when it casts the row.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_PURPOSE = 1;

    private final Activity activity;
    private final List<PickSchoolPurposeBean> groups;
    /**
     * Flat rows that the positions index into, holding group beans and PickPurpose items in
     * display order. For example, groups A with two purposes, B with none and C with one give [A,
     * a1, a2, C, c1], so the item count is 5.
     */
    private final List<Object> rows = new ArrayList<>();

    public PickResultAdapter(Activity activity, List<PickSchoolPurposeBean> groups) {
        this.activity = activity;
        this.groups = groups;
        // Only onChanged is overridden, so only notifyDataSetChanged rebuilds the rows; item-range
        // notifications leave rows as they are and would go out of step with the groups.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildRows();
            }
        });
        // Built once here so the count is right before anything calls notify.
        buildRows();
    }

    /**
     * A group without purposes shows no title either.
     */
    private void buildRows() {
        // Cleared first so each rebuild starts over and does not append a second copy of every
        // row.
        rows.clear();
        for (PickSchoolPurposeBean group : groups) {
            // Null groups, null data, null purposes and empty purposes are all skipped the same
            // way, so a later group's title never follows an empty title.
            if (group == null || group.data == null || group.data.purposes == null || group.data.purposes.isEmpty()) {
                continue;
            }
            rows.add(group);
            rows.addAll(group.data.purposes);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row that is not a group bean is treated as a purpose; this has to match the cast
        // in onBindViewHolder.
        return rows.get(position) instanceof PickSchoolPurposeBean ? TYPE_GROUP : TYPE_PURPOSE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_GROUP) {
            return new GroupHolder(inflater.inflate(R.layout.item_pick_purpose_group, parent, false));
        }
        return new PurposeHolder(inflater.inflate(R.layout.item_pick_purpose, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The holder's class stands in for the view type, which is safe because onCreateViewHolder
        // creates GroupHolder only for TYPE_GROUP.
        if (holder instanceof GroupHolder) {
            PickSchoolPurposeBean group = (PickSchoolPurposeBean) row;
            ((GroupHolder) holder).titleView.setText(group.title);
            ((GroupHolder) holder).contentView.setText(group.content);
            ((GroupHolder) holder).contentView.setVisibility(TextUtils.isEmpty(group.content) ? View.GONE : View.VISIBLE);
        } else {
            final PickSchoolPurposeBean.PickPurpose purpose = (PickSchoolPurposeBean.PickPurpose) row;
            PurposeHolder purposeHolder = (PurposeHolder) holder;
            purposeHolder.cnNameView.setText(purpose.cn_name);
            purposeHolder.enNameView.setText(purpose.en_name);
            // A null rate is passed to the format string as an empty string, so the row shows the
            // resource's text without a number.
            purposeHolder.rateView.setText(activity.getString(R.string.pick_purpose_item_rate, purpose.successful_rate == null ? "" : purpose.successful_rate));
            // StringUtils.join returns null for null features, and TextView then shows empty text.
            purposeHolder.featuresView.setText(StringUtils.join(purpose.features, " • "));
            // The listener is set again on every bind and captures the purpose bound now, so a
            // recycled holder never removes the school it showed before.
            purposeHolder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host's showSchoolCount hands the cart id to the presenter's removePurpose,
                    // which removes the purpose and reloads the list.
                    if (activity instanceof PickSchoolView) {
                        ((PickSchoolView) activity).showSchoolCount(purpose.cart_school_id);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Holds the views looked up once per inflated row, so binding does not search the view tree
     * again.
     */
    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;

        GroupHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.pick_purpose_group_title);
            contentView = itemView.findViewById(R.id.pick_purpose_group_content);
        }
    }

    static class PurposeHolder extends RecyclerView.ViewHolder {
        final TextView cnNameView;
        final TextView enNameView;
        final TextView rateView;
        final TextView featuresView;
        final TextView removeView;

        PurposeHolder(View itemView) {
            super(itemView);
            cnNameView = itemView.findViewById(R.id.pick_purpose_item_cname);
            enNameView = itemView.findViewById(R.id.pick_purpose_item_ename);
            rateView = itemView.findViewById(R.id.pick_purpose_item_rate);
            featuresView = itemView.findViewById(R.id.pick_purpose_item_features);
            removeView = itemView.findViewById(R.id.pick_purpose_item_remove);
        }
    }
}
