/*
 * Shows recommended schools as a cover image with Chinese and English names. Covers load through
 * the host's image loader with a default placeholder. Tapping a row passes the school id and the
 * cover view to the host's onItemClick.
 */
package app.school.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.school.School;
import com.evtetec.offer.R;

import app.school4.SchoolHomeView;
import app.sectionlist.SectionViewHolder;

import java.util.List;

public class ProfessionAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private SchoolHomeView host;
    private List<School> schools;

    public ProfessionAdapter(SchoolHomeView host, List<School> schools) {
        this.host = host;
        this.schools = schools;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_profession, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return schools == null ? 0 : schools.size();
    }

    class ProfessionHolder extends SectionViewHolder {

        final ImageView coverView;
        final AppCompatTextView cnNameView;
        final AppCompatTextView enNameView;

        public ProfessionHolder(View itemView) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.item_school_tab_recommend_profession_schoolImg);
            cnNameView = (AppCompatTextView) itemView.findViewById(R.id.item_school_tab_recommend_profession_schoolCName);
            enNameView = (AppCompatTextView) itemView.findViewById(R.id.item_school_tab_recommend_profession_schoolEName);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            final School school = schools.get(position);

            // The cover load runs on every bind, so a recycled row gets the new school's cover, or
            // the placeholder while it loads.
            host.getImageLoader().load(school.cover).placeholder(R.drawable.bitmap_placeholder_default).into(coverView);
            cnNameView.setText(school.schoolNameChn);
            enNameView.setText(school.schoolNameEng);

            // The listener is replaced on every bind, and captures the school shown at that
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.onItemClick(school.schoolId, coverView);
                }
            });
        }
    }
}
