package majorsubject;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.listing.PageList;
import app.mvp.BasePresenter;

import com.evtetec.model.OFRModel;
import com.evtetec.model.SelectModel;
import com.evtetec.model.soldemex.MajorsTemplates;
import com.evtetec.offer.schoolmajors.major.model.Subject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Pages through a school's subjects of one template, 30 a page, filtered by the major chosen in
 * the tag row. Without majors the template's subjects are listed unfiltered.
 */
public class SchoolMajorSubjectPresenter extends BasePresenter<SchoolMajorSubjectView> {

    private static final int PAGE_SIZE = 30;

    private final int schoolId;
    private final int templateId;
    private final MajorsTemplates majorTemplate;
    private final ArrayList<SelectModel<String>> majorTags = new ArrayList<>();
    private final PageList<Subject> subjects = new PageList<>(PAGE_SIZE);
    private int selectedPosition;

    public SchoolMajorSubjectPresenter(SchoolMajorSubjectView view, int schoolId, int templateId, MajorsTemplates majorTemplate) {
        super(view);
        this.schoolId = schoolId;
        this.templateId = templateId;
        this.majorTemplate = majorTemplate;
        for (MajorsTemplates.MajorModel major : getMajorModels()) {
            SelectModel<String> tag = new SelectModel<>();
            tag.data = major.name;
            majorTags.add(tag);
        }
    }

    public List<MajorsTemplates.MajorModel> getMajorModels() {
        return majorTemplate != null && majorTemplate.majors != null ? majorTemplate.majors
                : new ArrayList<MajorsTemplates.MajorModel>();
    }

    public ArrayList<SelectModel<String>> getMajorTags() {
        return majorTags;
    }

    /**
     * The school the tags belong to, reported with a tag tap.
     */
    public int getSelection() {
        return schoolId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public List<Subject> getSubjects() {
        return subjects.getItems();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < majorTags.size(); i++) {
            majorTags.get(i).isSelected = i == position;
        }
    }

    /**
     * Lists the subjects of the chosen major from the first page.
     */
    public void applyMajorFilter() {
        reload();
    }

    public void reload() {
        load(1);
    }

    public void loadMore() {
        load(subjects.nextPage());
    }

    private String getSelectedMajorId() {
        List<MajorsTemplates.MajorModel> majors = getMajorModels();
        if (selectedPosition >= 0 && selectedPosition < majors.size()) {
            return majors.get(selectedPosition).id;
        }
        return null;
    }

    private void load(final int requestPage) {
        if (schoolId <= 0 || templateId <= 0) {
            return;
        }
        final String majorId = getSelectedMajorId();
        Activity activity = getView().getActivity2();
        OFRModelCallback<List<Subject>> callback = new OFRModelCallback<List<Subject>>(activity,
                new TypeToken<OFRModel<List<Subject>>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<Subject>> response) {
                getView().hideRefreshing();
                boolean hasMore = subjects.merge(requestPage, response.data);
                if (!subjects.getItems().isEmpty()) {
                    getView().onLoadFinished(hasMore);
                } else if (majorId != null) {
                    getView().showNoSubjects();
                } else {
                    getView().showNoResults();
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<List<Subject>> body) {
                super.onBusinessError(context, call, body);
                getView().hideRefreshing();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                getView().hideRefreshing();
            }
        };
        if (majorId != null) {
            RequestApi.getMajorSubjects(activity, schoolId, majorId, templateId, requestPage, 0, callback);
        } else {
            RequestApi.getSchoolSubjects(activity, schoolId, templateId, requestPage, null, callback);
        }
    }
}
