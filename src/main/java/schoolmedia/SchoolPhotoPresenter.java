/*
 * Fetches the photo categories of one school and keeps them in a list that the photo page builds
 * its tabs from. On success, loadCategories replaces the list's contents and then calls showTabs,
 * so the tabs always read the newest reply.
 */
package schoolmedia;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.view.LoadingView;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.OFRModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Loads the photo categories of a school; a category's key is its tag id and its value its label.
 */
public class SchoolPhotoPresenter extends BasePresenter<SchoolPhotoView> {

    /**
     * getCategories hands out this same list, so its contents change in place and callers see each
     * reload.
     */
    private final List<OFRKeyNameValueModel> categories = new ArrayList<>();

    public SchoolPhotoPresenter(SchoolPhotoView view) {
        super(view);
    }

    public List<OFRKeyNameValueModel> getCategories() {
        return categories;
    }

    public void loadCategories(int schoolId, LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        RequestApi.getMediaLibraryTags(activity, schoolId, new LoadingModelCallback<List<OFRKeyNameValueModel>>(activity,
                loadingView, new TypeToken<OFRModel<List<OFRKeyNameValueModel>>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<OFRKeyNameValueModel>> response) {
                // Cleared first so a reload never adds to the old tabs; an empty or missing reply
                // leaves no categories, and showTabs is still called.
                categories.clear();
                if (ListUtils.isNotEmpty(response.data)) {
                    categories.addAll(response.data);
                }
                getView().showTabs();
            }
        });
    }
}
