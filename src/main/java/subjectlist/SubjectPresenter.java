/*
 * Requests one page of a school's subjects for a template and merges it into a PageList; that
 * PageList's items are the list the screen shows. refresh asks for page 1, and loadMore asks for
 * the page the PageList says comes next. Every reply, good or bad, ends the view's refresh
 * indicator. A successful reply then reports either an empty list or content, with a flag saying
 * whether more pages remain.
 */
package subjectlist;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.listing.PageList;
import app.mvp.BasePresenter;

import com.evtetec.model.OFRModel;
import com.evtetec.offer.schoolmajors.major.model.Subject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Pages through the subjects of one template of a school, 30 a page.
 */
public class SubjectPresenter extends BasePresenter<SubjectListView> {

    private static final int PAGE_SIZE = 30;

    private final int schoolId;
    private final int templateId;
    /**
     * Keeps the pages from refresh and loadMore together; getSubjects hands out its items.
     */
    private final PageList<Subject> subjects = new PageList<>(PAGE_SIZE);

    public SubjectPresenter(SubjectListView view, int schoolId, int templateId) {
        super(view);
        this.schoolId = schoolId;
        this.templateId = templateId;
    }

    /**
     * The template the subjects belong to; 6 is listed in the second layout.
     */
    public int getTemplateType() {
        return templateId;
    }

    public List<Subject> getSubjects() {
        return subjects.getItems();
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(subjects.nextPage());
    }

    private void load(final int requestPage) {
        // Without a positive school id and template id no request goes out, and the view's refresh
        // indicator is left as it was.
        if (schoolId <= 0 || templateId <= 0) {
            return;
        }
        Activity activity = getView().getActivity2();
        RequestApi.getSchoolSubjects(activity, schoolId, templateId, requestPage, null,
                new OFRModelCallback<List<Subject>>(activity, new TypeToken<OFRModel<List<Subject>>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<Subject>> response) {
                        getView().stopRefreshing();
                        // The merge result is the flag for further pages. Emptiness is judged on
                        // all merged items, not on this page alone, so an empty later page still
                        // shows the earlier content.
                        boolean hasMore = subjects.merge(requestPage, response.data);
                        if (subjects.getItems().isEmpty()) {
                            getView().showEmpty();
                        } else {
                            getView().showContent(hasMore);
                        }
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<List<Subject>> body) {
                        super.onBusinessError(context, call, body);
                        getView().stopRefreshing();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        getView().stopRefreshing();
                    }
                });
    }
}
