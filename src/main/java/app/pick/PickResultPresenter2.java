/*
 * Sends plant evaluation and cart changes to the server and updates the plant item view when a
 * request succeeds. updateEvaluation sets a default evaluation of 8 when none is set and posts the
 * plant. It then copies the returned evaluate and cart_school_id onto each matching entry in the
 * data source's chart list, and asks the view to add it and show it as wished. removeFromCart
 * posts the removal by numeric cart id and, on success, shows the plant as a recommendation. This
 * presenter makes no view calls on errors.
 */
package app.pick;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import com.google.gson.reflect.TypeToken;
import com.evtetec.model.OFRModel;
import com.evtetec.model.zenbelio.PickResultDataSource;
import com.evtetec.model.zenbelio.PickResultPlantBean;

import okhttp3.Call;

public class PickResultPresenter2 extends BasePresenter<PlantItemView> {

    public PickResultPresenter2(PlantItemView plantItemView) {
        super(plantItemView);
    }

    public void updateEvaluation(final PickResultPlantBean plant, final PickResultDataSource dataSource) {
        final PlantItemView view = getView();
        final Activity activity = view.getActivity2();

        // An evaluation of 0 counts as unset. It is replaced on the passed object itself, so the
        // caller's bean keeps 8 even if the request fails.
        if (plant.evaluate == 0) {
            plant.evaluate = 8;
        }
        RequestApi.addPickPurpose(activity, plant, new OFRModelCallback<PickResultPlantBean>(activity, new TypeToken<OFRModel<PickResultPlantBean>>() {
        }) {

            @Override
            public void onSuccess(Context context, Call call, OFRModel<PickResultPlantBean> response) {
                PickResultPlantBean updatedPlant = response.data;
                if (updatedPlant != null) {
                    // Matching uses TextUtils.equals on school_id, which treats two nulls as
                    // equal. Every match is updated, so duplicate entries each trigger addPlant
                    // and showWishPlant.
                    for (int i = 0; i < dataSource.chart.universities.size(); i++) {
                        if (TextUtils.equals(updatedPlant.school_id, dataSource.chart.universities.get(i).school_id)) {
                            dataSource.chart.universities.get(i).evaluate = updatedPlant.evaluate;
                            dataSource.chart.universities.get(i).cart_school_id = updatedPlant.cart_school_id;
                            view.addPlant(dataSource.chart.universities.get(i), 0, false);
                            view.showWishPlant(dataSource.chart.universities.get(i));
                        }
                    }
                }
            }
        });
    }

    public void removeFromCart(final PickResultPlantBean plant) {
        final PlantItemView view = getView();
        final Activity activity = view.getActivity2();

        // cart_school_id must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException for null or other text before any request is sent.
        RequestApi.removePurpose(activity, Integer.parseInt(plant.cart_school_id), new OFRModelCallback<Object>(activity, new TypeToken<OFRModel<Object>>() {
        }) {

            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> response) {
                view.showRecommendPlant(plant);
            }
        });
    }
}
