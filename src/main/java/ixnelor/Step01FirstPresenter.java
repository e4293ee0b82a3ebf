/*
 * Drives the first step of the wish flow. loadFirstInfos fetches the question list and sorts it by
 * each entry's index string. The view builds its choices from getFirstInfos and records answers
 * into firstResult through setFirstResultIds or updateFirstResult. loadSecondModel posts a
 * first-step result to get the degree options, cancelling any earlier request of that kind.
 * secondModel is only stored and returned here, set from outside.
 */
package ixnelor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.zenbelio.step.Step01FirstInfo;
import com.evtetec.model.zenbelio.step.Step01FirstResult;
import com.evtetec.model.zenbelio.step.Step01SecondModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.login.LoginPresenter;
import app.region.ListUtils;
import app.view.LoadingView;
import net.HttpManager;
import com.google.gson.reflect.TypeToken;

public class Step01FirstPresenter extends LoginPresenter<Step01FirstView> {
    private List<Step01FirstInfo> firstInfos = new ArrayList<>();
    /**
     * Starts with empty ids so it is never null and can be updated field by field before
     * submission.
     */
    private Step01FirstResult firstResult = new Step01FirstResult("", "", "");
    private Step01SecondModel secondModel;
    /**
     * Id of the latest second-step request, used to cancel it when a newer one starts.
     */
    private String requestId;

    public Step01FirstPresenter(Step01FirstView view) {
        super(view);
    }

    public Step01FirstResult getFirstResult() {
        return firstResult;
    }

    public Step01SecondModel getSecondModel() {
        return secondModel;
    }

    public void loadFirstInfos(LoadingView loadingView) {
        loadingView.show();
        final Activity activity = getView().getActivity2();
        RequestApi.getWishOne(activity, new LoadingModelCallback<List<Step01FirstInfo>>(activity, loadingView
                , new TypeToken<OFRModel<List<Step01FirstInfo>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<Step01FirstInfo>> model) {
                // The list is replaced only when data is non-empty; otherwise the previous list is
                // kept and the empty state shown. clear() empties the old list object, so a caller
                // still holding it from getFirstInfos sees it emptied.
                if (ListUtils.isNotEmpty(model.data)) {
                    firstInfos.clear();
                    firstInfos = model.data;
                    // Sorts the response's own list in place, since firstInfos now points to it.
                    Collections.sort(firstInfos, new IndexComparator());
                    getView().showFirstInfos();
                } else {
                    getView().showEmptyState();
                }
            }
        });
    }

    public List<Step01FirstInfo> getFirstInfos() {
        return firstInfos;
    }

    public void loadSecondModel(LoadingView loadingView, Step01FirstResult step01result) {
        loadingView.show();
        // Any earlier pending request is cancelled, and requestId is then overwritten with the new
        // call's id.
        if (!TextUtils.isEmpty(requestId)) {
            HttpManager.getInstance().cancel(requestId);
        }
        final Activity activity = getView().getActivity2();
        requestId = RequestApi.postTwoStep(activity, step01result, new LoadingModelCallback<Step01SecondModel>(activity, loadingView
                , new TypeToken<OFRModel<Step01SecondModel>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Step01SecondModel> model) {
                final Step01SecondModel data = model.data;
                // At least one degree is required; null data or an empty degree_list shows the
                // empty state instead.
                if (data != null && ListUtils.isNotEmpty(data.degree_list)) {
                    getView().showSecondModel(data);
                } else {
                    getView().showEmptyState();
                }
            }
        });
    }

    public void setSecondModel(Step01SecondModel secondModel) {
        this.secondModel = secondModel;
    }

    public void setFirstResultIds(String country_id, String year_id, String grade_id) {
        firstResult.country_id = country_id;
        firstResult.year_id = year_id;
        firstResult.grade_id = grade_id;
    }

    /**
     * Maps a question key to the matching id field, and unknown keys leave the result unchanged.
     * Keys must match exactly as spelled, including "you_greade". Returns the shared firstResult
     * instance, not a copy.
     */
    public Step01FirstResult updateFirstResult(String key, String newKey) {
        switch (key) {
            case "wish_country":
                firstResult.country_id = newKey;
                break;
            case "wish_year":
                firstResult.year_id = newKey;
                break;
            case "you_greade":
                firstResult.grade_id = newKey;
                break;
            default:
                break;
        }
        return firstResult;
    }

    /**
     * Orders entries by index as strings, so "10" sorts before "2". When either index is empty it
     * returns 0 and treats the pair as equal.
     */
    private static class IndexComparator implements Comparator<Step01FirstInfo> {
        @Override
        public int compare(Step01FirstInfo firstInfo, Step01FirstInfo secondInfo) {
            if (!TextUtils.isEmpty(firstInfo.index) && !TextUtils.isEmpty(secondInfo.index)) {
                return firstInfo.index.compareTo(secondInfo.index);
            } else {
                return 0;
            }
        }
    }
}
