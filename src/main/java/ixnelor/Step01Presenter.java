/*
 * Loads the summary of an already submitted first step and formats it into one localized string.
 * buildSummary joins the country and degree names with spaces and passes the appointment status to
 * the view. It also caches the first country's key and the chart-support flag. getCountryKey and
 * getSupportChart return fresh values only after a load has succeeded.
 */
package ixnelor;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.OFRModel;
import com.evtetec.model.zenbelio.step.Step01Result;
import com.evtetec.offer.R;

import okhttp3.Call;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.view.LoadingView;
import com.google.gson.reflect.TypeToken;

public class Step01Presenter extends BasePresenter<Step01View> {
    /**
     * Stays 1 until a response overwrites it from is_support_chart.
     */
    private int supportChart = 1;
    private String countryKey;

    public Step01Presenter(Step01View view) {
        super(view);
    }

    public String getCountryKey() {
        return countryKey;
    }

    public int getSupportChart() {
        return supportChart;
    }

    public void loadStep01(LoadingView loadingView) {
        loadingView.show();
        final Activity activity = getView().getActivity2();
        RequestApi.getTwoStepInfo(activity, new LoadingModelCallback<Step01Result>(activity, loadingView
                , new TypeToken<OFRModel<Step01Result>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Step01Result> model) {
                if (model != null && model.data != null) {
                    getView().showSummary(buildSummary(context, model.data));
                }
            }
        });
    }

    private String buildSummary(Context context, Step01Result result) {
        StringBuilder countryName = new StringBuilder();
        // Reset on each build so an empty country list leaves the key empty rather than stale.
        countryKey = "";
        if (ListUtils.isNotEmpty(result.country_list)) {
            for (int i = 0, size = result.country_list.size(); i < size; i++) {
                OFRKeyNameModel item = result.country_list.get(i);
                countryName.append(item.name);
                // Only the first country's key is kept, even when several countries are listed.
                if (i == 0) {
                    countryKey = item.key;
                }
                // A space goes between names but not after the last one: ["A", "B"] gives "A B".
                if (i != size - 1) {
                    countryName.append(" ");
                }
            }
            // The appointment status is shown only when at least one country is present.
            getView().showAppointment(result.appointment_status, countryName.toString());
        }

        StringBuilder degreeName = new StringBuilder();
        if (ListUtils.isNotEmpty(result.degree_list)) {
            for (int i = 0, size = result.degree_list.size(); i < size; i++) {
                OFRKeyNameModel item = result.degree_list.get(i);
                degreeName.append(item.name);
                if (i != size - 1) {
                    degreeName.append(" ");
                }
            }
        }
        supportChart = result.is_support_chart;
        // result.time must be non-null, since its name is the first format argument, followed by
        // the joined countries and degrees.
        return context.getResources().getString(R.string.step01_order_title, result.time.name, countryName, degreeName);
    }
}
