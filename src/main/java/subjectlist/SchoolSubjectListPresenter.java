/*
 * Fetches the major templates available for the country given at construction. It passes them to
 * the view, or tells the view that none exist. The school id and a template key chosen by the
 * caller are only held here for other code to read. loadData needs an attached view, since it asks
 * the view for its activity.
 */
package subjectlist;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.soldemex.MajorsTemplates;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;

/**
 * Loads the major templates of the school's country; the chosen template's key is kept for the
 * subject search.
 */
public class SchoolSubjectListPresenter extends BasePresenter<SchoolSubjectListView> {

    private final int countryId;
    private final int schoolId;
    /**
     * Starts null and changes only through setTemplateKey; loading templates never sets it.
     */
    private String templateKey;

    public SchoolSubjectListPresenter(SchoolSubjectListView view, int countryId, int schoolId) {
        super(view);
        this.countryId = countryId;
        this.schoolId = schoolId;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public void setTemplateKey(String templateKey) {
        this.templateKey = templateKey;
    }

    public void loadData(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        RequestApi.pickMajorsList(activity, countryId, new LoadingModelCallback<MajorsTemplates>(activity, loadingView,
                new TypeToken<OFRModel<MajorsTemplates>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<MajorsTemplates> response) {
                // Null data and an empty templates list both count as no templates, so
                // showTemplates never receives an empty list.
                if (response.data != null && ListUtils.isNotEmpty(response.data.templates)) {
                    getView().showTemplates(response.data);
                } else {
                    getView().onNoTemplates();
                }
            }
        });
    }
}
