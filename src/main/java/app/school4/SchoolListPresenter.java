/*
 * Drives a paged, keyword-based school list for one category id and key, plus that category's
 * filter types. searchSchools stores the keyword and loads page 1, replacing the shared schools
 * list. loadNextPage then appends the following page, so it needs an earlier search.
 * loadSchoolTypes fills filterTypes and tells the view to show them. Pages hold 20 items, and a
 * full page signals that more may follow.
 */
package app.school4;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.OFRModel;
import com.evtetec.model.school.School;
import com.evtetec.model.school.SchoolHeadTypePage;

import com.google.gson.reflect.TypeToken;
import net.HttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

public class SchoolListPresenter extends BasePresenter<SoldeMexView> {

    private final int categoryId;
    private final String categoryKey;
    /**
     * Results accumulated across pages; only a search that returns non-null data clears them.
     */
    private final ArrayList<School> schools = new ArrayList<>();
    /**
     * The last page loaded. A search sets it to 1, and each non-empty next-page reply advances it
     * by one.
     */
    private int page = 1;
    private String keyword;
    /**
     * Keys of requests sent through enqueueRequest, the only ones cancelRequests reaches.
     */
    private final HashSet<String> pendingRequests = new HashSet<>();
    private List<OFRKeyNameValueModel> filterTypes = new ArrayList<>();

    public SchoolListPresenter(SoldeMexView view, int categoryId, String categoryKey) {
        super(view);
        this.categoryId = categoryId;
        this.categoryKey = categoryKey;
    }

    private void enqueueRequest(Context context, int areaId, String schoolType, int page, int perPage, Callback callback) {
        String key = RequestApi.getSchoolsByType(context, areaId, schoolType, page, perPage, callback);
        pendingRequests.add(key);
    }

    public void cancelRequests() {
        Iterator<String> iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            HttpManager.getInstance().cancel(id);
        }
    }

    public List<OFRKeyNameValueModel> getFilterTypes() {
        return filterTypes;
    }

    public ArrayList<School> getSchools() {
        return schools;
    }

    /**
     * Needs a valid category and, through loadNextPage, a keyword set by an earlier search. Before
     * any search it sends nothing.
     */
    public void startLoading() {
        if (categoryId <= 0 || TextUtils.isEmpty(categoryKey))
            return;
        loadNextPage();
    }

    public void loadNextPage() {
        if (TextUtils.isEmpty(keyword))
            return;

        Activity context = getView().getActivity2();

        // Requests page + 1 but advances the stored page only on success. Example: after a search,
        // page is 1 and this asks for page 2. A 20-item reply sets page to 2 and reports more; a
        // 7-item reply also sets page to 2 but reports no more.
        RequestApi.getSchoolList(context, categoryId, categoryKey, keyword, page + 1, 20,
                new OFRModelCallback<List<School>>(context, new TypeToken<OFRModel<List<School>>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<School>> response) {
                        if (response.data != null) {
                            if (ListUtils.isNotEmpty(response.data)) {
                                schools.addAll(response.data);
                                setPage(page + 1);
                                getView().setHasMore(response.data.size() >= 20);
                            } else {
                                getView().setHasMore(false);
                            }
                        }
                    }
                });
    }

    /**
     * An empty keyword only turns paging off and keeps the old keyword and results.
     */
    public void searchSchools(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            getView().setHasMore(false);
            return;
        }
        this.keyword = keyword;
        this.page = 1;

        Activity context = getView().getActivity2();

        RequestApi.getSchoolList(context, categoryId, categoryKey, this.keyword, this.page, 20,
                new OFRModelCallback<List<School>>(context, new TypeToken<OFRModel<List<School>>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<School>> response) {
                        if (response.data != null) {
                            List<School> schoolList = response.data;
                            // Results are replaced only when a non-null reply arrives, so the old
                            // list stays in place while the request runs.
                            schools.clear();
                            if (ListUtils.isNotEmpty(schoolList)) {
                                schools.addAll(schoolList);
                                setPage(page);
                                getView().setHasMore(schoolList.size() >= 20);
                            } else {
                                schools.clear();
                                getView().showEmpty();
                            }
                        }
                    }
                });
    }

    public void loadSchoolTypes() {
        Activity context = getView().getActivity2();
        this.page = 1;

        // The category id goes into the area-id argument of enqueueRequest, and only page 1 with
        // 20 items is requested.
        enqueueRequest(context, categoryId, categoryKey, 1, 20, new LoadingDialogCallback<SchoolHeadTypePage>(context, getView(),
                new TypeToken<OFRModel<SchoolHeadTypePage>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<SchoolHeadTypePage> response) {
                if (response.data != null && ListUtils.isNotEmpty(response.data.school_type)) {
                    filterTypes.clear();
                    // The first type entry is dropped, and the new first entry's name is set to
                    // "1". Example: types [A, B, C] become filter types [B, C] with B renamed. A
                    // single-entry list leaves filterTypes empty, and the view is not told.
                    response.data.school_type.remove(0);
                    if (ListUtils.isNotEmpty(response.data.school_type)) {
                        if (response.data.school_type.get(0) != null) {
                            response.data.school_type.get(0).name = "1";
                        }
                        filterTypes.addAll(response.data.school_type);
                        getView().showSchoolTypes();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                getView().showError();
            }
        });
    }

    /**
     * Repeats the last search from page 1, provided the category and the stored keyword are valid.
     */
    public void reloadSearch() {
        if (categoryId <= 0 || TextUtils.isEmpty(categoryKey) || TextUtils.isEmpty(keyword))
            return;
        searchSchools(this.keyword);
    }

    public void setPage(int page) {
        this.page = page;
    }
}
