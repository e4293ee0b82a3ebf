/*
 * Binds a list of schools into RecyclerView rows built from the item_school_common layout. Each
 * row shows the Chinese and English names, a logo loaded through the destination view's image
 * loader, up to two rankings as "name:value", and the address. Tapping a row passes the school id
 * as a string, together with the logo view, to the destination view.
 */
package school;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;

import com.evtetec.model.school.School;
import com.evtetec.model.school.SchoolRankType;
import com.evtetec.offer.R;

import java.util.ArrayList;
import java.util.List;

import destination.SchoolDestinationView;

public class SchoolAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    private SchoolDestinationView listener;
    private List<School> schools;

    public SchoolAdapter(SchoolDestinationView destinationView, List<School> schools) {
        this.listener = destinationView;
        this.schools = schools;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, final int position) {
        // Binding is delegated to the holder, which reads schools itself by position.
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_common, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return (schools == null) ? 0 : schools.size();
    }

    /**
     * An inner class, so it can reach the adapter's schools and listener.
     */
    class SchoolViewHolder extends SectionViewHolder {
        private final TextView chineseNameView, englishNameView, timeView, qsView;
        private final ImageView flagView;
        private final AppCompatTextView localView;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            //中文名字
            chineseNameView = (TextView) itemView.findViewById(R.id.item_schoolCName);
            //英文名字
            englishNameView = (TextView) itemView.findViewById(R.id.item_schoolEName);
            //第一个排名
            timeView = (TextView) itemView.findViewById(R.id.item_schoolTimeS);
            //第二个排名
            qsView = (TextView) itemView.findViewById(R.id.item_schoolQS);

            //所在地
            localView = (AppCompatTextView) itemView.findViewById(R.id.item_schoolLocal);
            //图标
            flagView = (ImageView) itemView.findViewById(R.id.item_schoolFlag);
        }

        @Override
        public void bindPosition(final int index) {
            super.bindPosition(index);
            School school = schools.get(index);
            // A null entry returns before any field is set, so the row keeps the views it already
            // had.
            if (school == null) { return; }
            chineseNameView.setText(school.schoolNameChn);
            englishNameView.setText(school.schoolNameEng);
            // The listener is set again on each bind because rows are reused for other positions.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSchoolClicked(String.valueOf(school.schoolId), flagView);
                }
            });
            listener.getImageLoader().load(school.logo).centerCrop()
                    .placeholder(R.drawable.bitmap_placeholder_default).into(flagView);

            ArrayList<SchoolRankType> rankings = school.rankings;
            // A ranking slot is filled only when the list reaches that index and the entry is not
            // null. For example, a one-item list fills the first slot and blanks the second.
            boolean one = (rankings != null) && (rankings.size() > 0) && (rankings.get(0) != null);
            boolean two = (rankings != null) && (rankings.size() > 1) && (rankings.get(1) != null);
            // Empty text is set rather than skipped, so a reused row never keeps another school's
            // ranking.
            timeView.setText(one ? rankings.get(0).name + ":" + rankings.get(0).value : "");
            qsView.setText(two ? rankings.get(1).name + ":" + rankings.get(1).value : "");

            // INVISIBLE rather than GONE keeps the address view's space, so the layout does not
            // shift.
            if (TextUtils.isEmpty(school.address)) {
                localView.setVisibility(View.INVISIBLE);
            } else {
                localView.setVisibility(View.VISIBLE);
                localView.setText(school.address);
            }
        }
    }
}
