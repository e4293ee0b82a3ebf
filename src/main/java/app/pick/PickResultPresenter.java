/*
 * Marks universities in a result chart using pick plans from the server and reports them to the
 * view one at a time. loadRecommendedPlants requests the plan for the next state, capped at 4, and
 * adds each chart university that a recommended plant matches by school_id. loadWishPlants
 * requests all plans for the current state, merges wish and recommended plants into one map keyed
 * by school_id, then copies evaluation and cart fields onto matching chart entries. Both methods
 * change the PickResultDataSource passed in and end with a count call on the view.
 */
package app.pick;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.zenbelio.PickResultDataSource;
import com.evtetec.model.zenbelio.PickResultPlantBean;
import com.evtetec.model.zenbelio.PickResultStepBean;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PickResultPresenter extends BasePresenter<PickResultView> {
    public PickResultPresenter(PickResultView view) {
        super(view);
    }


    /**
     * 筛选页方法，根据chart数据对标记了recommend的学校进行标记
     */
    public synchronized void loadRecommendedPlants(LoadingView loadingView, final PickResultDataSource model) {

        // Nothing is requested without user_info, because its state picks which plan to fetch.
        if (model == null || model.user_info == null) {
            return;
        }

        loadingView.show();
        final PickResultView view = getView();
        Activity activity = view.getActivity2();
        // Next state, capped at 4: current_state 2 requests 3, while 3 or 4 both request 4.
        RequestApi.getPickPlan(activity, model.user_info.current_state + 1 > 4 ? 4 : model.user_info.current_state + 1,
                new LoadingModelCallback<PickResultStepBean>(activity, loadingView,
                        new TypeToken<OFRModel<PickResultStepBean>>() {
                        }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<PickResultStepBean> response) {

                        // Running index of matched universities; it is the index given to
                        // addUniversity and the total shown at the end.
                        int universityCount = 0;
                        if (response.data != null && response.data.recommendPlants != null) {
                            // Chart order sets display order; a school listed twice among the
                            // recommendations is added twice.
                            for (int i = 0; i < model.chart.universities.size(); i++) {//院校
                                for (PickResultPlantBean recommendPlant : response.data.recommendPlants) {//推荐院校

                                    if (TextUtils.equals(recommendPlant.school_id, model.chart.universities.get(i).school_id)) {
                                        // Copies the recommendation's evaluation onto the chart
                                        // entry, so the passed-in model keeps it after the
                                        // callback.
                                        model.chart.universities.get(i).evaluate = recommendPlant.evaluate;
                                        view.addUniversity(model.chart.universities.get(i), universityCount, true);
                                        universityCount++;
                                    }
                                }
                            }
                        }

                        // Also called when data is missing, then reporting 0.
                        view.showUniversityCount(universityCount);
                    }
                });
    }

    /**
     * 加载期望的学校信息，完全根据推荐结果进行
     */
    public void loadWishPlants(final LoadingView loadingView, final PickResultDataSource resultBean, final boolean isAnimation) {

        final PickResultView view = getView();
        // With state 0 a count of 0 is shown and no request is made; resultBean and its user_info
        // must not be null, since this method does not check them.
        if (resultBean.user_info.current_state == 0) {
            view.showResultCount(0, isAnimation);//未调查
            return;
        }

        loadingView.show();
        Activity activity = view.getActivity2();
        // Uses the current state itself, not the next one as loadRecommendedPlants does.
        RequestApi.getAllPickPlan(activity, resultBean.user_info.current_state,
                new LoadingModelCallback<PickResultStepBean>(activity, loadingView,
                        new TypeToken<OFRModel<PickResultStepBean>>() {
                        }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<PickResultStepBean> model) {

                        int count = 0;
                        if (model.data != null) {
                            // Old entries are cleared only when data arrived, so a response
                            // without data leaves the previous list and shows no count.
                            view.clearResults();
                            // Wish plants go in first and a recommended plant is added only if no
                            // wish plant has its school_id, so the wish entry wins; between two
                            // wish plants with one school_id the later one is kept.
                            Map<String, PickResultPlantBean> map = new HashMap<>();
                            //所有的学校
                            //期望学校
                            if (model.data.wishPlants != null) {
                                for (int i = 0; i < model.data.wishPlants.size(); i++) {
                                    map.put(model.data.wishPlants.get(i).school_id, model.data.wishPlants.get(i));
                                }
                            }

                            //获取推荐学校
                            if (model.data.recommendPlants != null) {
                                for (int i = 0; i < model.data.recommendPlants.size(); i++) {
                                    if (!map.containsKey(model.data.recommendPlants.get(i).school_id)) {

                                        //最后阶段的推荐学校标记为可删除
                                        if (resultBean.user_info.current_state == 4) {
                                            model.data.recommendPlants.get(i).isdelete = true;
                                        }

                                        map.put(model.data.recommendPlants.get(i).school_id, model.data.recommendPlants
                                                .get(i));
                                    }
                                }
                            }

                            int firstIndex = 0;
                            for (int i = 0; i < resultBean.chart.universities.size(); i++) {
                                // Keys are unique school_ids, so each chart entry matches at most
                                // one map value and the unspecified HashMap order does not affect
                                // the indices.
                                for (PickResultPlantBean plantBean : map.values()) {//将数据对应添加进去
                                    if (TextUtils.equals(plantBean.school_id, resultBean.chart.universities.get(i).school_id)) {
                                        //这里应该取的是评估的值 不是主动设置的值
                                        resultBean.chart.universities.get(i).evaluate = plantBean.evaluate;
                                        // Cart id and delete flag are copied along with the
                                        // evaluation, overwriting what the chart entry held.
                                        resultBean.chart.universities.get(i).cart_school_id = plantBean.cart_school_id;
                                        resultBean.chart.universities.get(i).isdelete = plantBean.isdelete;

                                        view.addUniversity(resultBean.chart.universities.get(i), count, isAnimation);
                                        if (firstIndex == 0) {
                                            firstIndex = i;
                                        }
                                        count++;
                                    }
                                }
                            }

                            // Total number of chart entries that matched a merged plant.
                            view.showResultCount(count, isAnimation);//显示志愿数量
                        }
                    }
                });
    }
}
