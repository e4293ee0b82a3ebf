/*
 * Keeps the user's favorite schools as one list plus the last loaded page, with pages of 10.
 * refreshSchools reloads page 1 and replaces the list, loadMoreSchools appends page currentPage +
 * 1, and deleteSchool drops an entry once the server accepts. Each tells the view through
 * notifyDataChanged, and the view reads the list from getSchools.
 */
package app.school3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtetec.model.OFRModel;
import com.evtetec.model.school.School;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.callback.OFRModelCallback;
import com.google.gson.reflect.TypeToken;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SchoolPresenter extends BasePresenter<SchoolView> {

    /**
     * Returned as is by getSchools, so the view and this presenter share the same list.
     */
    private final List<School> schools = new ArrayList<>();
    /**
     * Starts at 0, so a load-more before any refresh asks for page 1.
     */
    private int currentPage;

    private synchronized void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public SchoolPresenter(SchoolView schoolView) {
        super(schoolView);
    }

    public void deleteSchool(final int schoolId) {
        // Ids of zero or below are ignored without a request.
        if (schoolId <= 0) return;

        final SchoolView schoolView = getView();
        Activity activity = schoolView.getActivity2();
        List<Integer> schoolIds = new ArrayList<>();
        schoolIds.add(schoolId);
        RequestApi.addFavoriteSchools(activity, schoolIds, new OFRModelCallback<Object>(activity, new TypeToken<OFRModel<Object>>() {}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> model) {
                for (School item : schools) {
                    if (item.schoolId == schoolId) {
                        // Only the first match is removed; breaking right after the removal stops
                        // the for-each before its iterator would throw
                        // ConcurrentModificationException.
                        schools.remove(item);
                        //数据刷新
                        schoolView.notifyDataChanged();
                        break;
                    }
                }

                // Shown even when no entry matched; the toast appears only for a non-empty server
                // message.
                schoolView.showDeleteSuccess();
                if (!TextUtils.isEmpty(model.message))
                    ToastUtil.show(context, model.message, Toast.LENGTH_SHORT);
            }
        });
    }

    public List<School> getSchools() {
        return schools;
    }

    public void loadMoreSchools() {
        final SchoolView schoolView = getView();
        Activity activity = schoolView.getActivity2();
        // 需要分页的数据
        RequestApi.getFavoriteSchools(activity, currentPage + 1, 10, new OFRModelCallback<List<School>>(activity, new TypeToken<OFRModel<List<School>>>() {}) {
            // Fresh for each request and starts true; only onSuccess clears it.
            private boolean hasMore = true; // 是否还有更多

            protected void setLoadMoreState() {
                schoolView.setLoadMoreEnabled(hasMore);
            }

            @Override
            public void onFailure(Call c, IOException e) {
                super.onFailure(c, e);
                // Load-more state reaches the view after the base handling on both failure and
                // response, so the control is updated whichever way the request ends.
                setLoadMoreState();
            }

            @Override
            public void onResponse(Call c, Response r) throws IOException {
                super.onResponse(c, r);
                setLoadMoreState();
            }

            @Override
            public void onSuccess(Context context, Call c, OFRModel<List<School>> model) {
                // An empty or missing page changes nothing: the page number stays and hasMore
                // stays true.
                if (ListUtils.isNotEmpty(model.data)) {
                    schools.addAll(model.data);
                    // 记录当前页
                    setCurrentPage(currentPage + 1);

                    // 并不能完全确保没有其他数据
                    if (model.data.size() < 10) {
                        // A short page ends paging: 7 items sets this false, while exactly 10
                        // keeps load-more on even if nothing more exists.
                        hasMore = false;
                    }

                    schoolView.notifyDataChanged();
                }
            }
        });
    }

    public void refreshSchools() {
        final SchoolView schoolView = getView();

        Activity activity = schoolView.getActivity2();
        RequestApi.getFavoriteSchools(activity, 1, 10, new LoadingDialogCallback<List<School>>(activity, schoolView, new TypeToken<OFRModel<List<School>>>() {}) {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                schoolView.showLoading();
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<School>> model) {
                // An empty result keeps the old list and shows the empty state instead.
                if (ListUtils.isNotEmpty(model.data)) {
                    schools.clear();
                    schools.addAll(model.data);
                    setCurrentPage(1);
                    // 并不能完全确保没有其他数据
                    if (model.data.size() < 10) {
                        // This path only turns load-more off; a full page of 10 leaves it as it
                        // was.
                        schoolView.setLoadMoreEnabled(false);
                    }

                    schoolView.notifyDataChanged();
                } else {
                    schoolView.showEmpty();
                }
            }
        });
    }
}
