/*
 * Loads the intro entries for one school and replaces each entry's title with the name from the
 * selected link at the same index. The shown list is cut to the shorter of the two lists. Null
 * server data leads to showNoData, while an empty list of selected links or entries leads to
 * showIntroList with an empty list.
 */
package app.school2;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import com.google.gson.reflect.TypeToken;
import app.mvp.BasePresenter;
import app.region.ListUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.schoolinfo.SchoolIntro;
import com.evtetec.model.schoolinfo.SelectIntroLink;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SchoolIntroPresenter extends BasePresenter<SchoolIntroView> {

    private final String schoolId;
    /**
     * Matched to the server's entries by position, not by any id.
     */
    private List<SelectIntroLink> selectedLinks;

    public SchoolIntroPresenter(SchoolIntroView view, String schoolId, List<SelectIntroLink> selectedLinks) {
        super(view);
        this.schoolId = schoolId;
        this.selectedLinks = selectedLinks;
    }

    public void loadIntroList() {
        Activity activity = getView().getActivity2();
        RequestApi.getSchoolIntro(activity, schoolId,
                new OFRModelCallback<List<SchoolIntro>>(activity, new TypeToken<OFRModel<List<SchoolIntro>>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<SchoolIntro>> model) {
                        if (model.data != null) {
                            List<SchoolIntro> list = new ArrayList<>();
                            // If either list is null or empty, no entry is added and the view
                            // receives an empty list rather than showNoData.
                            if (ListUtils.isNotEmpty(selectedLinks) && ListUtils.isNotEmpty(model.data)) {
                                // All three branches take the first min(links, entries) items. For
                                // example, 3 links and 5 entries title and keep the first 3
                                // entries and drop the last 2.
                                if (selectedLinks.size() == model.data.size()) {
                                    for (int i = 0; i < model.data.size(); i++) {
                                        // Overwrites the title in place on the server's objects. A
                                        // link whose data is null throws NullPointerException
                                        // here.
                                        model.data.get(i).title = selectedLinks.get(i).data.name;
                                        list.add(model.data.get(i));
                                    }
                                } else if (selectedLinks.size() > model.data.size()) {
                                    for (int i = 0; i < model.data.size(); i++) {
                                        model.data.get(i).title = selectedLinks.get(i).data.name;
                                        list.add(model.data.get(i));
                                    }
                                } else if (selectedLinks.size() < model.data.size()) {
                                    for (int i = 0; i < selectedLinks.size(); i++) {
                                        model.data.get(i).title = selectedLinks.get(i).data.name;
                                        list.add(model.data.get(i));
                                    }
                                }
                            }
                            SchoolIntroPresenter.this.getView().showIntroList(list);
                        } else {
                            SchoolIntroPresenter.this.getView().showNoData();
                        }
                    }
                });
    }
}
