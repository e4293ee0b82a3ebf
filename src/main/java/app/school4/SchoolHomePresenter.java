/*
 * Builds the school home screen for one area and runs filtered school searches. loadHomeItems
 * fetches recommendation cells and turns each into an optional title row plus a content row tagged
 * with a layout key. It passes the ordered rows to SchoolHomeView and records the request key so
 * cancelRequests can stop it. loadSchoolsByFilter refills the shared schools list in place and
 * then notifies a SchoolSearchCallback, so callers read the results through getSchools. Neither
 * load runs unless the area id is positive.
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

import com.evtetec.model.OFRModel;
import com.evtetec.model.school.RecommendSchool;
import com.evtetec.model.school.School;
import com.evtetec.model.school.SchoolItemData;
import com.evtetec.model.school.SchoolTitle;

import com.google.gson.reflect.TypeToken;
import net.HttpManager;
import app.schoolsearch.SchoolSearchCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class SchoolHomePresenter extends BasePresenter<SchoolHomeView> {

    /**
     * Every request is scoped to this area; zero or a negative value disables both loads.
     */
    private final int areaId;
    /**
     * Holds the keys returned by RequestApi for home-item requests, which are the only ones
     * cancelRequests reaches. Entries stay in the set after they are cancelled.
     */
    private final HashSet<String> pendingRequests = new HashSet<>();
    /**
     * Holds the result of the last non-empty filter search. getSchools returns this same instance,
     * so anyone holding it sees later updates.
     */
    private final List<School> schools = new ArrayList<>();

    public SchoolHomePresenter(SchoolHomeView view, int areaId) {
        super(view);
        this.areaId = areaId;
    }

    /**
     * Asks HttpManager to cancel each tracked home-item request; filter searches are not tracked.
     */
    public void cancelRequests() {
        Iterator<String> iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            HttpManager.getInstance().cancel(id);
        }
    }

    public int getAreaId() {
        return areaId;
    }

    public List<School> getSchools() {
        return schools;
    }

    /**
     * Rows are built in response order, and a cell's title row, when present, comes before its
     * content row. Example: a titled hot_schools cell with three schools, then a banner cell with
     * a task, gives [school_tab_title, school_tab_hot, school_tab_banner].
     */
    public void loadHomeItems() {
        if (areaId <= 0)
            return;

        Activity context = getView().getActivity2();
        // The dialog callback is given the view so it can show loading UI. The key is returned
        // synchronously and stored after the call.
        String key = RequestApi.getRecommendSchools(context, areaId, new LoadingDialogCallback<List<RecommendSchool>>(
                context, getView(), new TypeToken<OFRModel<List<RecommendSchool>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<RecommendSchool>> response) {
                // A null or empty data list shows the empty state instead of any rows.
                if (ListUtils.isNotEmpty(response.data)) {
                    List<SchoolItemData> list = new ArrayList<>();
                    // Both i_school cell types share this one list object. It is placed into the
                    // row list when the i_school title row is added, and schools from any i_school
                    // or i_schools cell are appended to it afterwards. As a result, a single
                    // ischool row shows all of them. If no i_school cell adds that row, the
                    // collected schools are not shown.
                    List<School> ischools = new ArrayList<>();
                    for (int i = 0; i < response.data.size(); i++) {
                        RecommendSchool recommendSchool = response.data.get(i);
                        // Null cells are skipped and add no rows.
                        if (recommendSchool != null) {
                            SchoolTitle title = new SchoolTitle();
                            title.title = recommendSchool.title;
                            title.subtitle = recommendSchool.sub_title;
                            SchoolItemData<?> data = null;
                            // Each case picks the field that holds the cell's content. A title row
                            // is added only when that content is non-empty and the title has text;
                            // the content row is added only when the content is non-empty.
                            // Unmatched cell types add nothing.
                            switch (recommendSchool.cell_type) {
                                case "hot_schools":
                                    if (ListUtils.isNotEmpty(recommendSchool.school_list) && !TextUtils.isEmpty(title.title)) {
                                        list.add(new SchoolItemData<>(title, "school_tab_title"));
                                    }
                                    if (ListUtils.isNotEmpty(recommendSchool.school_list)) {
                                        data = new SchoolItemData<>(recommendSchool.school_list, "school_tab_hot");
                                    }
                                    break;
                                case "hot_cities":
                                    if (ListUtils.isNotEmpty(recommendSchool.city_list) && !TextUtils.isEmpty(title.title)) {
                                        list.add(new SchoolItemData<>(title, "school_tab_title"));
                                    }
                                    if (ListUtils.isNotEmpty(recommendSchool.city_list)) {
                                        data = new SchoolItemData<>(recommendSchool.city_list, "school_tab_destination");
                                    }
                                    break;
                                case "by_majors":
                                    if (ListUtils.isNotEmpty(recommendSchool.major_list) && !TextUtils.isEmpty(title.title)) {
                                        list.add(new SchoolItemData<>(title, "school_tab_title"));
                                    }
                                    if (ListUtils.isNotEmpty(recommendSchool.major_list)) {
                                        // Before the row is built, the first major's name in the
                                        // response object is overwritten with the string "1".
                                        if (recommendSchool.major_list.get(0) != null) {
                                            recommendSchool.major_list.get(0).name = "1";
                                        }
                                        data = new SchoolItemData<>(recommendSchool.major_list, "school_tab_majors");
                                    }
                                    break;
                                case "by_major":
                                    if (ListUtils.isNotEmpty(recommendSchool.school_list) && !TextUtils.isEmpty(title.title)) {
                                        list.add(new SchoolItemData<>(title, "school_tab_title"));
                                    }
                                    if (ListUtils.isNotEmpty(recommendSchool.school_list)) {
                                        data = new SchoolItemData<>(recommendSchool.school_list, "school_tab_profession");
                                    }
                                    break;
                                case "albums":
                                    if (ListUtils.isNotEmpty(recommendSchool.albums_list) && !TextUtils.isEmpty(title.title)) {
                                        list.add(new SchoolItemData<>(title, "school_tab_title"));
                                    }
                                    if (ListUtils.isNotEmpty(recommendSchool.albums_list)) {
                                        data = new SchoolItemData<>(recommendSchool.albums_list, "school_tab_albums");
                                    }
                                    break;
                                // mini_model, banner and bottom_banner each carry a single task
                                // object and never add a title row.
                                case "mini_model":
                                    if (recommendSchool.task != null) {
                                        data = new SchoolItemData<>(recommendSchool.task, "school_tab_mini");
                                    }
                                    break;
                                case "banner":
                                    if (recommendSchool.task != null) {
                                        data = new SchoolItemData<>(recommendSchool.task, "school_tab_banner");
                                    }
                                    break;
                                case "bottom_banner":
                                    if (recommendSchool.task != null) {
                                        data = new SchoolItemData<>(recommendSchool.task, "school_bottom_banner");
                                    }
                                    break;
                                case "abroad_consult":
                                    if (ListUtils.isNotEmpty(recommendSchool.task_list)) {
                                        data = new SchoolItemData<>(recommendSchool.task_list, "school_tab_abroad_consult");
                                    }
                                    break;
                                case "articles":
                                    if (ListUtils.isNotEmpty(recommendSchool.article_list)) {
                                        data = new SchoolItemData<>(recommendSchool.article_list, "school_tab_articles");
                                    }
                                    break;
                                // pk uses its own title layout key instead of school_tab_title.
                                case "pk":
                                    if (ListUtils.isNotEmpty(recommendSchool.pk_list) && !TextUtils.isEmpty(title.title)) {
                                        list.add(new SchoolItemData<>(title, "school_tab_title_pk"));
                                    }
                                    if (ListUtils.isNotEmpty(recommendSchool.pk_list)) {
                                        data = new SchoolItemData<>(recommendSchool.pk_list, "school_tab_pk");
                                    }
                                    break;
                                case "i_school":
                                    if (ListUtils.isNotEmpty(recommendSchool.school_list) && !TextUtils.isEmpty(title.title)) {
                                        // The title row and the shared ischools row are added
                                        // together, so the ischool content always directly follows
                                        // its title.
                                        list.add(new SchoolItemData<>(title, "school_tab_ischool_title"));
                                        list.add(new SchoolItemData<>(ischools, "school_tab_ischool"));
                                    }
                                    if (ListUtils.isNotEmpty(recommendSchool.school_list)) {
                                        for (School item : recommendSchool.school_list) {
                                            // Each school is tagged with the cell type it came
                                            // from before it joins the shared list.
                                            item.type = "ischool";
                                            ischools.add(item);
                                        }
                                    }
                                    break;
                                case "i_schools":
                                    if (ListUtils.isNotEmpty(recommendSchool.school_list)) {
                                        for (School item : recommendSchool.school_list) {
                                            item.type = "ischools";
                                            ischools.add(item);
                                        }
                                    }
                                    break;
                            }
                            // Empty cells add nothing here. Because titles also need non-empty
                            // content, a title row never appears without its content row.
                            if (data != null) {
                                list.add(data);
                            }
                        }
                    }
                    getView().showHomeItems(list);
                    // More content is reported after any non-empty response, even if no cell
                    // produced a row.
                    getView().setHasMore(true);
                } else {
                    getView().showEmpty();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The parent failure handling runs first, then the view shows its error state.
                super.onFailure(call, e);
                getView().showError();
            }
        });
        pendingRequests.add(key);
    }

    /**
     * Requires a positive area and non-empty major and type filters; otherwise it returns with no
     * request and no callback.
     */
    public void loadSchoolsByFilter(String chooseMajor, String chooseTypes, SchoolSearchCallback callback) {
        if (areaId <= 0 || TextUtils.isEmpty(chooseMajor) || TextUtils.isEmpty(chooseTypes))
            return;

        Activity context = getView().getActivity2();
        RequestApi.getSchoolListByMajors(context, areaId, chooseMajor, chooseTypes, new OFRModelCallback<List<School>>(
                context, new TypeToken<OFRModel<List<School>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<School>> response) {
                List<School> filterSchools = response.data;
                // A null or empty result leaves the previous schools in place and skips the
                // callback.
                if (ListUtils.isNotEmpty(filterSchools)) {
                    // Clearing and refilling keeps the same list instance that getSchools handed
                    // out.
                    schools.clear();
                    schools.addAll(filterSchools);
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }
            }
        });
    }
}
