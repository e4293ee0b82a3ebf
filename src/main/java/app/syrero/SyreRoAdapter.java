/*
 * Lists favorited schools by Chinese and English name. A tap sends the school id to the
 * SchoolView's showSchoolCount. A long press opens a confirmation dialog whose delete button sends
 * the id to showCurrentPage and then closes the dialog.
 */
package app.syrero;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.school.School;
import com.evtetec.offer.R;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;

import app.school3.SchoolView;
import app.sectionlist.SectionViewHolder;

import java.util.List;

public class SyreRoAdapter extends  RecyclerView.Adapter<SectionViewHolder> {
    private final SchoolView actionListener;
    private final List<School> schools;

    public SyreRoAdapter(SchoolView actionListener, List<School> schools) {
        this.actionListener = actionListener;
        this.schools = schools;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View badgeView = inflater.inflate(R.layout.item_fav_school, parent, false);

        return new SyreRoHolder(badgeView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return schools != null ? schools.size() : 0;
    }

    class SyreRoHolder extends SectionViewHolder {
        private final AppCompatTextView cnNameView;
        private final AppCompatTextView enNameView;

        public SyreRoHolder(View itemView) {
            super(itemView);

            cnNameView = itemView.findViewById(R.id.fav_school_cn_name);
            enNameView = itemView.findViewById(R.id.fav_school_en_name);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            final School school = schools.get(position);

            // Null or empty names are shown as empty text, so a recycled row does not keep a
            // previous school's name.
            cnNameView.setText(TextUtils.isEmpty(school.schoolNameChn) ? "" : school.schoolNameChn);
            enNameView.setText(TextUtils.isEmpty(school.schoolNameEng) ? "" : school.schoolNameEng);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.showSchoolCount(school.schoolId);
                }
            });

            // Returning true consumes the long press, so the click listener does not also fire.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A new dialog is built on each long press; only the positive button has a
                    // handler.
                    new OFRPopDialog.Builder(itemView.getContext()).setTitleRes(R.string.delete_school_fav_tip_title)
                            .setMessageRes(R.string.delete_fav_tip_msg)
                            .setPositiveButtonRes(R.string.action_delete, new PopDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(PopDialog dialog) {
                                    // Deletion is left to showCurrentPage with the school id; this
                                    // adapter's list and rows are not changed here.
                                    actionListener.showCurrentPage(school.schoolId);
                                    dialog.dismissPop();
                                }
                            })
                            .createAndShow();

                    return true;
                }
            });
        }
    }
}
