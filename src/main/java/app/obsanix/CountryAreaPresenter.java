/*
 * Loads the child areas of parentId and keeps two selectable lists for a picker: areas, and also
 * mainAreas when the server returns areas that have parents. loadAreas fetches the areas, groups
 * them by parent key, sets hasMainAreas, calls buildAreas or buildMainAreas, and then calls
 * refreshAreas on the view. Selection is tracked by key against selectedArea; selectArea replaces
 * it and selectMainArea leaves it alone. hasMainAreas must be set before buildAreas runs, because
 * it decides whether an unlimited entry leads the areas list.
 */
package app.obsanix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.evtetec.model.OFRModel;
import com.evtetec.model.SelectModel;
import com.evtetec.model.soldemex.CountryArea;
import com.evtetec.model.soldemex.CountryAreaMainDef;
import com.evtetec.offer.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import app.api.RequestApi;

import app.callback.OFRModelCallback;

import app.mvp.BasePresenter;

import app.region.ListUtils;
import com.google.gson.reflect.TypeToken;

public class CountryAreaPresenter extends BasePresenter<CountryAreaView> {

    private final int parentId;
    private CountryArea selectedArea;
    /**
     * True when the last load produced parent groups; it is public and buildAreas reads it.
     */
    public boolean hasMainAreas;
    private final ArrayList<SelectModel<CountryAreaMainDef>> mainAreas = new ArrayList<>();
    private final ArrayList<SelectModel<CountryArea>> areas = new ArrayList<>();

    public CountryAreaPresenter(int parentId, CountryArea selectedArea, CountryAreaView view) {
        super(view);
        this.parentId = parentId;
        this.selectedArea = selectedArea;
    }

    public ArrayList<SelectModel<CountryArea>> getAreas() {
        return areas;
    }

    public ArrayList<SelectModel<CountryAreaMainDef>> getMainAreas() {
        return mainAreas;
    }

    public CountryArea getSelectedArea() {
        return selectedArea;
    }

    public void loadAreas() {
        final Activity activity = getView().getActivity2();
        // When parentId is not positive, no request is made and the lists and view stay as they
        // are.
        if (parentId <= 0) return;
        RequestApi.getCountryAreas(activity, parentId, new OFRModelCallback<ArrayList<CountryArea>>(activity, new TypeToken<OFRModel<ArrayList<CountryArea>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<ArrayList<CountryArea>> body) {
                // Unless ListUtils.isNotEmpty accepts body.data, the callback returns without
                // touching hasMainAreas or the lists.
                if (!ListUtils.isNotEmpty(body.data)) { return; }
                ArrayMap<String, CountryAreaMainDef> mainAreaMap = new ArrayMap<>();
                for (CountryArea area : body.data) {
                    // Only areas whose parent has both a key and a name are grouped; other areas
                    // join no group. Example: A and B under parent p1 and C under p2 give
                    // {p1:[A,B], p2:[C]}.
                    if (area.parent != null && !TextUtils.isEmpty(area.parent.key) && !TextUtils.isEmpty(area.parent.name)) {
                        CountryAreaMainDef mainArea = mainAreaMap.get(area.parent.key);
                        if (mainArea != null) {
                            mainArea.list.add(area);
                        } else {
                            mainArea = new CountryAreaMainDef(area.parent.key, area.parent.name, new ArrayList<CountryArea>());
                            mainArea.list.add(area);
                            mainAreaMap.put(area.parent.key, mainArea);
                        }
                    }
                }
                // With no groups, the flat list is built from all of body.data; with groups, areas
                // that lack a parent are not listed anywhere.
                if (mainAreaMap.isEmpty()) {
                    // 没有主地区
                    hasMainAreas = false;
                    buildAreas(body.data);
                } else {
                    // 有主地区
                    hasMainAreas = true;
                    buildMainAreas(mainAreaMap);
                }

                getView().refreshAreas();
            }
        });
    }

    public int getParentId() {
        return parentId;
    }

    public void buildAreas(List<CountryArea> areaList) {
        Context context = getView().getActivity2();
        areas.clear();
        // Without main areas, the list starts with an unlimited entry whose key and name come from
        // string resources; with main areas, that entry comes from the unlimited group's list
        // instead.
        if (!hasMainAreas) {
            // 如果有主地区，不需要不限地区
            SelectModel model = new SelectModel();
            CountryArea unlimitedArea = new CountryArea(context.getString(R.string.school_filter_unlimited_area_key), context.getString(R.string.school_filter_unlimited_name), null, null);
            model.data = unlimitedArea;
            model.isSelected = selectedArea != null && TextUtils.equals(selectedArea.key, unlimitedArea.key);
            areas.add(model);
        }
        for (int i = 0, size = areaList.size(); i < size; i++) {
            SelectModel model = new SelectModel();
            model.data = areaList.get(i);
            // An entry is marked only when its key equals selectedArea's key; a null selectedArea
            // marks nothing, and duplicate keys mark every match.
            model.isSelected = selectedArea != null && TextUtils.equals(selectedArea.key, areaList.get(i).key);
            areas.add(model);
        }
    }

    // 地区
    public void buildMainAreas(ArrayMap<String, CountryAreaMainDef> mainAreaMap) {
        // Builds mainAreas with an unlimited group first, then one entry per group in ArrayMap
        // iteration order, which need not follow the order of body.data.
        Context context = getView().getActivity2();
        mainAreas.clear();
        // 不限
        CountryArea unlimitedArea = new CountryArea(context.getString(R.string.school_filter_unlimited_area_key), context.getString(R.string.school_filter_unlimited_name), null, new CountryArea(context.getString(R.string.school_filter_unlimited_area_key), context.getString(R.string.school_filter_unlimited_name), null, null));
        ArrayList<CountryArea> unlimitedAreas = new ArrayList<>();
        unlimitedAreas.add(unlimitedArea);
        SelectModel unlimitedMainArea = new SelectModel();
        CountryAreaMainDef unlimitedDef = new CountryAreaMainDef(context.getString(R.string.school_filter_unlimited_area_key), context.getString(R.string.school_filter_unlimited_name), unlimitedAreas);
        unlimitedMainArea.data = unlimitedDef;
        // The unlimited group is marked when selectedArea carries the unlimited key.
        unlimitedMainArea.isSelected = selectedArea != null && TextUtils.equals(selectedArea.key, unlimitedDef.key);
        mainAreas.add(unlimitedMainArea);
        // areas is first set to the single unlimited area, and keeps it unless a group below
        // contains the selected key.
        buildAreas(unlimitedDef.list);
        // 其他
        boolean flag = false;
        for (CountryAreaMainDef mainArea : mainAreaMap.values()) {
            SelectModel model = new SelectModel();
            model.data = mainArea;
            model.isSelected = false;
            // flag stops the search after the first group that contains selectedArea's key: that
            // group is marked and its list becomes areas. Example: selected key k2 inside group p2
            // marks p2 and lists p2's areas, and later groups holding k2 stay unmarked.
            if (!flag) {
                for (CountryArea area : mainArea.list) {
                    if (selectedArea != null && TextUtils.equals(selectedArea.key, area.key)) {
                        model.isSelected = true;
                        buildAreas(mainArea.list);
                        flag = true;
                        break;
                    }
                }
            }
            mainAreas.add(model);
        }
    }

    public void selectArea(SelectModel<CountryArea> area) {
        // selectedArea is replaced even by null or by an area with a blank key; the flags then
        // stay as they were.
        selectedArea = area.data;
        if (selectedArea != null && !TextUtils.isEmpty(selectedArea.key)) {
            for (SelectModel<CountryArea> model : areas) {
                model.isSelected = TextUtils.equals(model.data.key, selectedArea.key);
            }
        }
    }

    public void selectMainArea(SelectModel<CountryAreaMainDef> selectedMA) {
        for (SelectModel<CountryAreaMainDef> model : mainAreas) {
            // Marks groups by key and rebuilds areas from the chosen group's list; selectedArea is
            // kept, so an area is marked only if its key appears in that list.
            model.isSelected = TextUtils.equals(model.data.key, selectedMA.data.key);
        }
        buildAreas(selectedMA.data.list);
    }
}
