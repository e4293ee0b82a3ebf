/*
 * Loads the majors of categoryId and builds selectable major and subject lists for a MajorView.
 * loadMajors fetches the majors, then buildMajors marks the major whose name matches selectedMajor
 * and reports it through onMajorSelected, then refreshMajors runs. selectMajor and selectSubject
 * only store the choice; buildSubjects must be called afterwards to rebuild the subjects from
 * selectedMajor and refresh the view.
 */
package app.obsanix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.OFRModel;
import com.evtetec.model.SelectModel;
import com.evtetec.model.soldemex.MajorsTemplates;
import com.evtetec.offer.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import app.api.RequestApi;

import app.callback.OFRModelCallback;

import app.mvp.BasePresenter;
import com.google.gson.reflect.TypeToken;

public class SubjectPresenter extends BasePresenter<MajorView> {

    private final int categoryId;
    /**
     * Major passed at construction; buildSubjects keeps the initial subject marked only while
     * selectedMajor has this major's name.
     */
    private final MajorsTemplates.MajorModel initialMajor;
    private MajorsTemplates.MajorModel selectedMajor;
    private final ArrayList<SelectModel<MajorsTemplates.MajorModel>> majors = new ArrayList<>();
    private final ArrayList<SelectModel<OFRKeyNameModel>> subjects = new ArrayList<>();
    private OFRKeyNameModel selectedSubject;

    public SubjectPresenter(MajorView view, int categoryId, MajorsTemplates.MajorModel intiallyMajor, OFRKeyNameModel initialSubject) {
        super(view);
        this.categoryId = categoryId;
        this.initialMajor = intiallyMajor;
        this.selectedMajor = intiallyMajor;
        this.selectedSubject = initialSubject;
    }

    private void buildMajors(MajorsTemplates majorsTemplates) {
        Context context = getView().getActivity2();
        majors.clear();
        // ---不限---
        SelectModel model = new SelectModel();
        List<OFRKeyNameModel> list = new ArrayList<>();
        OFRKeyNameModel item = new OFRKeyNameModel(context.getString(R.string.school_filter_unlimited_name), context.getString(R.string.school_filter_unlimited_name));
        list.add(item);
        // The unlimited major gets a resource id, the unlimited name, and one subject whose key
        // and name are both that name.
        model.data = new MajorsTemplates.MajorModel(context.getString(R.string.school_filter_unlimited_major_id), context.getString(R.string.school_filter_unlimited_name), "1", list);
        // The unlimited entry is marked when no major is selected or when the selected major
        // carries the unlimited name.
        model.isSelected = selectedMajor == null || TextUtils.equals(selectedMajor.name, context.getString(R.string.school_filter_unlimited_name));
        majors.add(model);

        for (int i = 0, size = majorsTemplates.majors.size(); i < size; i++) {
            model = new SelectModel();
            MajorsTemplates.MajorModel major = majorsTemplates.majors.get(i);
            model.data = major;
            model.isSelected = selectedMajor != null && TextUtils.equals(selectedMajor.name, major.name);
            majors.add(model);
        }

        // Only the first marked entry is reported. The unlimited entry comes first, so it wins
        // when selectedMajor is null, and a name that matches no major reports nothing.
        for (SelectModel<MajorsTemplates.MajorModel> modelItem : majors) {
            if (modelItem.isSelected) {
                getView().onMajorSelected(modelItem.data);
                return;
            }
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public ArrayList<SelectModel<MajorsTemplates.MajorModel>> getMajors() {
        return majors;
    }

    public MajorsTemplates.MajorModel getSelectedMajor() {
        return selectedMajor;
    }

    public void loadMajors() {
        final Activity activity = getView().getActivity2();
        RequestApi.pickMajorsList(activity, categoryId, new OFRModelCallback<MajorsTemplates>(activity, new TypeToken<OFRModel<MajorsTemplates>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<MajorsTemplates> body) {
                // A null data field ends the callback with no change to the list and no refresh.
                if (body.data == null) return;
                buildMajors(body.data);
                getView().refreshMajors();
            }
        });
    }

    public ArrayList<SelectModel<OFRKeyNameModel>> getSubjects() {
        return subjects;
    }

    public OFRKeyNameModel getSelectedSubject() {
        return selectedSubject;
    }

    public void buildSubjects() {
        subjects.clear();
        // selectedMajor must be non-null here. A missing or empty subjectList leaves subjects
        // empty, but the view is still refreshed.
        if (selectedMajor.subjectList != null && selectedMajor.subjectList.size() > 0) {
            for (int i = 0, size = selectedMajor.subjectList.size(); i < size; i++) {
                SelectModel matchSubjectModel = new SelectModel();
                OFRKeyNameModel subject = selectedMajor.subjectList.get(i);
                matchSubjectModel.data = subject;
                // Example: the initial major M has subject key s1; after major N, which also lists
                // s1, is selected, s1 stays unmarked because N's name differs from M's.
                matchSubjectModel.isSelected = (selectedSubject != null && TextUtils.equals(selectedSubject.key, subject.key) && TextUtils.equals(selectedMajor.name, initialMajor.name));
                subjects.add(matchSubjectModel);
            }
        }
        getView().refreshSubjects();
    }

    public void selectMajor(MajorsTemplates.MajorModel major) {
        // Only stores the choice; the subjects and the major flags are not rebuilt.
        selectedMajor = major;
    }

    public void selectSubject(OFRKeyNameModel subject) {
        selectedSubject = subject;
    }
}
