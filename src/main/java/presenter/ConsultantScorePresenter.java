/*
 * Holds one rating in progress across calls. loadDetail copies the adviser and bs_id into
 * scoreData and gives the view the star levels keyed by level. setStarLevel, addTag and removeTag
 * record the user's picks, and submit adds the comment and tag ids, then saves scoreData. Nothing
 * is reset after a save, so a later submit sends the same fields again.
 */
package presenter;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.consultant.ConsultantScoreDetail;
import com.evtetec.model.consultant.ConsultantScoreParams;
import com.evtetec.model.consultant.ConsultantScoreResult;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import okhttp3.Call;

/**
 * Rates one adviser: loads who is rated and what each star level means, collects the level, the
 * chosen tags and the comment, and saves them.
 */
public class ConsultantScorePresenter extends BasePresenter<ConsultantScoreView> {

    /**
     * The rating being built; the advisor fields are filled from the loaded detail.
     */
    private final ConsultantScoreParams scoreData =
            new ConsultantScoreParams("", "", "", "", "", "", "", new ArrayList<String>());

    /**
     * Chosen tags by id, in the order they were picked.
     */
    private final Map<String, String> tags = new LinkedHashMap<>();

    public ConsultantScorePresenter(ConsultantScoreView view) {
        super(view);
    }

    /**
     * Returns the live object, so a caller's changes go into the next submit.
     */
    public ConsultantScoreParams getScoreData() {
        return scoreData;
    }

    public void loadDetail(LoadingView loadingView, String advisorId, String bsid) {
        Activity activity = getView().getActivity2();
        loadingView.show();
        RequestApi.getGradeDetail(activity, advisorId, bsid, new LoadingModelCallback<ConsultantScoreDetail>(activity,
                loadingView, new TypeToken<OFRModel<ConsultantScoreDetail>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<ConsultantScoreDetail> entity) {
                ConsultantScoreDetail detail = entity.data;
                if (detail == null) {
                    // With no detail the panel closes and scoreData stays as it was.
                    getView().onHide();
                    return;
                }
                // With no advisor block the four fields keep their values, which are empty strings
                // on the first load.
                if (detail.advisor != null) {
                    scoreData.advisor_id = detail.advisor.advisor_id;
                    scoreData.advisor_photo = detail.advisor.advisor_photo;
                    scoreData.advisor_name = detail.advisor.advisor_name;
                    scoreData.advisor_type = detail.advisor.advisor_type;
                }
                // Copied even when null, unlike the advisor fields.
                scoreData.bs_id = detail.bs_id;
                Map<String, ConsultantScoreDetail.Star> stars = new HashMap<>();
                if (detail.stars != null) {
                    for (ConsultantScoreDetail.Star star : detail.stars) {
                        if (star != null) {
                            // Null stars are skipped, and a repeated level keeps the last one, so
                            // levels "1" to "5" give five entries.
                            stars.put(star.star_level, star);
                        }
                    }
                }
                getView().showDetail(detail, stars);
            }
        });
    }

    /**
     * The comment is capped at 100 characters by the input box.
     */
    public void submit(LoadingView loadingView, String text) {
        Activity activity = getView().getActivity2();
        scoreData.advisor_comments = text;
        // Ids go in pick order: add a, add b, remove a, add a gives [b, a].
        scoreData.tag_ids = new ArrayList<>(tags.keySet());
        loadingView.show();
        RequestApi.saveServiceGrade(activity, scoreData, new LoadingModelCallback<ConsultantScoreResult>(activity,
                loadingView, new TypeToken<OFRModel<ConsultantScoreResult>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<ConsultantScoreResult> entity) {
                ConsultantScoreResult result = entity.data;
                // A missing result is swapped for an all-empty one, so showFinish never gets null.
                getView().showFinish(result != null ? result : new ConsultantScoreResult("", "", "", "", ""));
            }
        });
    }

    public void clearTags() {
        // Only the tags are cleared; the star level stays.
        tags.clear();
    }

    public void setStarLevel(String starLevel) {
        scoreData.advisor_level = starLevel;
    }

    public void addTag(String id, String text) {
        // Picking an id again replaces its text and keeps its first position.
        tags.put(id, text);
    }

    public void removeTag(String id) {
        tags.remove(id);
    }
}
