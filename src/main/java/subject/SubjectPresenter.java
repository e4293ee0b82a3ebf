/*
 * Loads the subjects for a range's historyId and majorId within a category, keeping them in a list
 * the view reads. loadSubjects fetches page 1 behind a loading view and replaces the list.
 * loadMore fetches the page after the current one and appends it. A page of 30 or more means more
 * may follow. Empty results show an error on the first load and end paging on later loads.
 */
package subject;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.offer.schoolmajors.major.model.Subject;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import search.history.SubjectHistoryItem;

public class SubjectPresenter extends BasePresenter<SubjectView> {
    private final SubjectHistoryItem range;
    private final String category;
    private final List<Subject> subjects;
    /**
     * Last page loaded. loadMore asks for page + 1 and stores that value on success.
     */
    private int page = 1;

    public SubjectPresenter(SubjectView view, SubjectHistoryItem range, String category) {
        super(view);
        this.range = range;
        this.category = category;
        this.subjects = new ArrayList<>();
    }

    private synchronized void setPage(int page) {
        this.page = page;
    }

    public String getCategory() {
        return category;
    }

    public SubjectHistoryItem getRange() {
        return range;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void loadMore() {
        // Ids of zero or below stop the request. range must be non-null here.
        if (range.historyId <= 0 || range.majorId <= 0) { return; }
        Activity context = getView().getActivity2();
        RequestApi.getSchoolSubjects(context, range.historyId, range.majorId, page + 1, category, new OFRModelCallback<List<Subject>>(context, new TypeToken<OFRModel<List<Subject>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<Subject>> model) {
                List<Subject> data = model.data;
                if (ListUtils.isNotEmpty(data)) {
                    subjects.addAll(data);
                    // For example, after loadSubjects sets 1, this request asks for page 2 and
                    // then sets page to 2.
                    setPage(page + 1);
                    getView().setHasMore(data.size() >= 30);
                } else {
                    // An empty page ends paging without touching the list.
                    getView().setHasMore(false);
                }
            }
        });
    }

    public void loadSubjects(LoadingView view) {
        // A missing range, non-positive ids or an empty category return before the loading view
        // appears.
        if (range == null || range.historyId <= 0 || range.majorId <= 0) { return; }
        if (TextUtils.isEmpty(category)) { return; }
        view.show();
        Activity context = getView().getActivity2();
        RequestApi.getSchoolSubjects(context, range.historyId, range.majorId, 1, category, new LoadingModelCallback<List<Subject>>(context, view, new TypeToken<OFRModel<List<Subject>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<Subject>> model) {
                List<Subject> data = model.data;
                if (ListUtils.isNotEmpty(data)) {
                    subjects.clear();
                    subjects.addAll(data);
                    // Resetting to 1 makes the next loadMore fetch page 2.
                    setPage(1);
                    getView().setHasMore(data.size() >= 30);
                } else {
                    getView().showError();
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<List<Subject>> model) {
                // Business errors reported by the server also show the error state.
                getView().showError();
            }
        });
    }
}
