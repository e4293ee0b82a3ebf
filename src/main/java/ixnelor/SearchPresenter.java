/*
 * Backs a searchable picker for one step-two input. search sends the query to that input's
 * search_url and keeps the latest results in one list, which the view reads through getResults and
 * getResult. selectResult writes the chosen name back into the same Step02InputInfo object that
 * was passed in. A new query cancels the previous request by its id, so only the latest search can
 * update the list.
 */
package ixnelor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.OFRModel;
import com.evtetec.model.zenbelio.step.Step02InputInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import net.HttpManager;
import com.google.gson.reflect.TypeToken;

public class SearchPresenter extends BasePresenter<SearchView2> {
    /**
     * The same list instance is handed to the view, so it is cleared and refilled in place, never
     * replaced.
     */
    private final List<OFRKeyNameModel> results = new ArrayList<>();
    /**
     * Id of the pending search request, kept so the next query can cancel it.
     */
    private String searchCall;
    private Step02InputInfo inputInfo;

    public SearchPresenter(SearchView2 view, Step02InputInfo inputInfo) {
        super(view);
        this.inputInfo = inputInfo;
    }

    public Step02InputInfo getInputInfo() {
        return inputInfo;
    }

    /**
     * Returns null for an out-of-range index instead of throwing, and selectResult relies on that
     * to ignore bad positions.
     */
    public OFRKeyNameModel getResult(int index) {
        if (index < 0 || index >= results.size()) {
            return null;
        }

        return results.get(index);
    }

    public List<OFRKeyNameModel> getResults() {
        return results;
    }

    public void search(String query) {
        // Cancelling first stops a slow response to an older query from overwriting newer results.
        if (!TextUtils.isEmpty(searchCall)) {
            HttpManager.getInstance().cancel(searchCall);
            searchCall = null;
        }

        // An empty query clears the results locally and sends no request.
        if (TextUtils.isEmpty(query)) {
            results.clear();
            getView().refreshResults();
            return;
        }

        final Activity activity = getView().getActivity2();
        searchCall = RequestApi.getByNamedPath(activity, inputInfo.search_url, query
                , new OFRModelCallback<List<OFRKeyNameModel>>(activity, new TypeToken<OFRModel<List<OFRKeyNameModel>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<OFRKeyNameModel>> model) {
                results.clear();
                if (model.data != null) {
                    results.addAll(model.data);
                }
                getView().refreshResults();
            }
        });
    }

    public void selectResult(int pos) {
        OFRKeyNameModel model = getResult(pos);
        if (model == null) {
            return;
        }

        // This changes the shared inputInfo, so whoever holds that object sees the new value.
        inputInfo.value = model.name;
        getView().onValueSelected();
    }
}
