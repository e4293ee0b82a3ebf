/*
 * Binds school search results into rows with the schoolNameChn and schoolNameEng names, a logo, an
 * address and up to two ranking lines. Logos load through the FeedItemView listener's image
 * loader. A row tap reports the school id to the listener together with the logo view.
 */
package search2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.FeedItemView;
import app.region.ListUtils;
import app.sectionlist.SectionViewHolder;

import com.bumptech.glide.Glide;
import com.evtetec.model.school.School;
import com.evtetec.model.school.SchoolRankType;
import com.evtetec.offer.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private FeedItemView listener;
    private List<School> items;

    public SchoolAdapter(FeedItemView listener, List<School> items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_school, parent, false));
    }

    @Override
    public int getItemCount() {
        // No rows when isNotEmpty reports the list empty.
        return ListUtils.isNotEmpty(items) ? items.size() : 0;
    }

    class SchoolHolder extends SectionViewHolder {
        private final TextView cNameView;
        private final TextView eNameView;
        private final TextView timeView;
        private final TextView qsView;
        private final AppCompatTextView localView;
        private final ImageView flagView;

        public SchoolHolder(View itemView) {
            super(itemView);
            cNameView = (TextView) itemView.findViewById(R.id.item_schoolCName);
            eNameView = (TextView) itemView.findViewById(R.id.item_schoolEName);
            timeView = (TextView) itemView.findViewById(R.id.item_schoolTimeS);
            qsView = (TextView) itemView.findViewById(R.id.item_schoolQS);
            localView = itemView.findViewById(R.id.item_schoolLocal);
            flagView = (ImageView) itemView.findViewById(R.id.item_schoolFlag);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final School school = items.get(position);

            // A null entry binds nothing and leaves the row's views as they were.
            if (school == null) return;

            cNameView.setText(school.schoolNameChn);
            eNameView.setText(school.schoolNameEng);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // flagView is passed as the reference view, not the row that was tapped.
                    listener.onItemClick(flagView, school.schoolId);
                }
            });

            // With no logo, Glide.clear cancels any pending load into this recycled view and the
            // drawable is cleared, so an earlier school's logo does not remain.
            if (!TextUtils.isEmpty(school.logo)) {
                listener.getImageLoader().load(school.logo).centerCrop().placeholder(R.drawable.bitmap_placeholder_default).into(flagView);
            } else {
                Glide.clear(flagView);
                flagView.setImageDrawable(null);
            }


            ArrayList<SchoolRankType> list = school.rankings;
            // one and two record whether the first and second ranking entries exist and are
            // non-null; every later get on the list is guarded by them.
            boolean one = list != null && list.size() > 0 && list.get(0) != null;
            boolean two = list != null && list.size() > 1 && list.get(1) != null;
            // A ranking is shown as name:value, e.g. name A and value 12 give A:12; a missing
            // entry gives empty text.
            timeView.setText(one ? list.get(0).name + ":" + list.get(0).value : "");
            qsView.setText(two ? list.get(1).name + ":" + list.get(1).value : "");

            if (TextUtils.isEmpty(school.address)) {
                // INVISIBLE rather than GONE keeps the address slot's space in the layout when
                // there is no address.
                localView.setVisibility(View.INVISIBLE);
            } else {
                localView.setVisibility(View.VISIBLE);
                localView.setText(school.address);
            }

            // A ranking line is visible only when its entry exists and has a non-empty name; an
            // entry with only a value stays hidden.
            if (one && !TextUtils.isEmpty(school.rankings.get(0).name)) {
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }

            if (two && !TextUtils.isEmpty(school.rankings.get(1).name)) {
                qsView.setVisibility(View.VISIBLE);
            } else {
                qsView.setVisibility(View.GONE);
            }

        }
    }
}
