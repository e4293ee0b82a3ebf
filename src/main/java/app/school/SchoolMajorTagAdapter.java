/*
 * RecyclerView adapter that shows the major tags of one school, each row inflated from
 * item_school_common_head_sub. A row shows the tag text and marks selected tags with setSelected
 * and a separate color. Clicking a row records an analytics event with the tag and school id under
 * the host's page name.
 */
package app.school;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.SelectModel;
import com.evtetec.offer.R;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.Analytics;
import app.tracking.PageNamed;
import app.sectionlist.SectionViewHolder;

public class SchoolMajorTagAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    /**
     * Kept by reference, not copied, so the caller's edits show when rows are next bound, and
     * getItemCount reads its size directly.
     */
    private ArrayList<SelectModel<String>> majors;
    private PageNamed actionHost;
    private int schoolId;


    public SchoolMajorTagAdapter(PageNamed actionHost, int schoolId,ArrayList<SelectModel<String>> majors) {
        this.majors = majors;
        this.actionHost = actionHost;
        this.schoolId = schoolId;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        // All binding happens in MajorTagHolder.bindPosition, which runs on every bind, including
        // recycled rows.
        holder.bindPosition(position);
    }


    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school_common_head_sub, parent, false);
        return new MajorTagHolder(view);
    }


    @Override
    public int getItemCount() {
        return majors.size();
    }


    class MajorTagHolder extends SectionViewHolder {
        private final TextView textView;


        public MajorTagHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.item_school_head_page);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            textView.setText(majors.get(position).data);
            // Both branches set selection and color, so a recycled row never keeps the previous
            // tag's look.
            if(majors.get(position).isSelected){
                textView.setSelected(true);
                textView.setTextColor(itemView.getResources().getColor(R.color.colorSchoolIsCloseApply));
            }else{
                textView.setSelected(false);
                textView.setTextColor(itemView.getResources().getColor(R.color.school_list_text_color));
            }

            // The click reads majors at the position captured at bind time and only sends the
            // event; it never changes isSelected.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.trackWithExtras(itemView.getContext(), actionHost.getPageName(), "schoolV2_major_tag", new HashMap<String, String>() {
                        {
                            put("category", majors.get(position).data);
                            put("app_school_id", String.valueOf(schoolId));
                        }
                    });
                }
            });
        }
    }
}
