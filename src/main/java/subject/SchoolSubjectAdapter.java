/*
 * Binds each Subject of the given list into a row. The holder reads the subject at its position
 * and fills the two names, hiding the English one when it is empty. It then builds one detail line
 * whose fields depend on the mode fixed at construction. The list is kept by reference, not
 * copied, so changes to it show once the caller notifies the adapter.
 */
package subject;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;
import com.evtetec.offer.schoolmajors.major.model.Subject;

import java.util.List;

import app.mvp.PresenterView;
import app.sectionlist.SectionViewHolder;

/**
 * Rows of a school's subjects: Chinese and English name, then a detail line that depends on the
 * mode: 0 degree and major, 1 the major the subject belongs to, 2 degree and grade.
 */
public class SchoolSubjectAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private final PresenterView host;
    private final List<Subject> subjects;
    /**
     * Chooses the detail line for every row; it is fixed for the adapter's lifetime.
     */
    private final int mode;

    public SchoolSubjectAdapter(PresenterView host, List<Subject> subjects, int mode) {
        this.host = host;
        this.subjects = subjects;
        this.mode = mode;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return subjects != null ? subjects.size() : 0;
    }

    /**
     * Joins two optional fields with a middle dot and drops whichever is empty. ("Master", "CS")
     * gives "Master · CS", ("", "CS") gives "CS", and two empty values give an empty string rather
     * than null.
     */
    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) return TextUtils.isEmpty(second) ? "" : second;
        if (TextUtils.isEmpty(second)) return first;
        return first + " · " + second;
    }

    class SubjectHolder extends SectionViewHolder {
        private final TextView cnameView;
        private final TextView enameView;
        private final TextView detailView;

        SubjectHolder(View itemView) {
            super(itemView);
            cnameView = itemView.findViewById(R.id.item_school_subject_cname);
            enameView = itemView.findViewById(R.id.item_school_subject_ename);
            detailView = itemView.findViewById(R.id.item_school_subject_detail);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Subject subject = subjects.get(position);
            if (subject == null) {
                return;
            }
            cnameView.setText(TextUtils.isEmpty(subject.cname) ? "" : subject.cname);
            enameView.setText(TextUtils.isEmpty(subject.ename) ? "" : subject.ename);
            enameView.setVisibility(TextUtils.isEmpty(subject.ename) ? View.GONE : View.VISIBLE);
            String detail;
            // Mode 1 shows major_text alone, so the detail may be null. Any mode other than 1 or 2
            // falls back to degree and major.
            switch (mode) {
                case 1:
                    detail = subject.major_text;
                    break;
                case 2:
                    detail = join(subject.degree_text, subject.grade_name);
                    break;
                default:
                    detail = join(subject.degree_text, subject.major_text);
                    break;
            }
            // Null detail becomes empty text and the line is hidden, so a row without detail
            // collapses to just the names.
            detailView.setText(detail == null ? "" : detail);
            detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        }
    }
}
