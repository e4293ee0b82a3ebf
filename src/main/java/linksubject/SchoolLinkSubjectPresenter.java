package linksubject;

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
 * Pages through the sub-subjects of one subject, 30 a page.
 */
public class SchoolLinkSubjectPresenter extends BasePresenter<SchoolLinkSubjectView> {

    private static final int PAGE_SIZE = 30;

    private final Subject subject;
    private final PageList<Subject> subjects = new PageList<>(PAGE_SIZE);

    public SchoolLinkSubjectPresenter(SchoolLinkSubjectView view, Subject subject) {
        super(view);
        this.subject = subject;
    }

    public Subject getSubject() {
        return subject;
    }

    public List<Subject> getSubjects() {
        return subjects.getItems();
    }

    public void reload() {
        load(1);
    }

    public void loadMore() {
        load(subjects.nextPage());
    }

    private void load(final int requestPage) {
        Activity activity = getView().getActivity2();
        RequestApi.getSubSubjects(activity, subject.school_id, subject.major_id, subject.template_id, subject.subject_id,
                requestPage, subject.grade_id, new OFRModelCallback<List<Subject>>(activity,
                        new TypeToken<OFRModel<List<Subject>>>() {
                        }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<Subject>> response) {
                        getView().hideRefreshing();
                        boolean hasMore = subjects.merge(requestPage, response.data);
                        if (subjects.getItems().isEmpty()) {
                            getView().showEmpty();
                        } else {
                            getView().onLoadFinished(hasMore);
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
                });
    }
}
