/*
 * Shows the pick result as a chart and ties it to two fragments. The presenter loads the result
 * once in onCreate. showResultData stores it as the shared data source, clears any state page,
 * fills the chart and installs the step fragment. A tap on a chart row looks the school up in that
 * stored result and opens or rebinds the update fragment. The fragments call back through the
 * listener methods, which mostly redraw the chart. A local broadcast receiver, registered in
 * onCreate and removed in onDestroy, either reloads the step fragment or finishes the page.
 */
package com.evtetec.offer.zenbelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.pick.PickResultDataPresenter;
import app.pick.PickResultDataView;

import com.evtetec.model.zenbelio.PickResultDataSource;
import com.evtetec.model.zenbelio.PickResultPlantBean;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.zenbelio.chart.ChartView;

import com.google.gson.Gson;

import util.NetworkUtils;

/**
 * The pick result as a chart: one row per school of the chart, with the step panel at the bottom.
 * A tap on a row opens that school's panel, where it is added to or removed from the purposes.
 * With no result the empty page shows, and the fail page when the network is down.
 */
public class PickSchoolResultActivity extends OFRBaseActivity implements PickResultDataView,
        PickSchoolResultStepFragment.StepListener, PickSchoolResultUpdateFragment.PickResultListener {

    private ChartView chartView;
    private View contentLayout;
    private PickResultDataPresenter presenter;
    /**
     * Null until a result with both a chart and user info is accepted; showEmpty, the chart tap
     * and getDataSource all depend on it.
     */
    private PickResultDataSource dataSource;
    private PickSchoolResultStepFragment stepFragment;
    private PickSchoolResultUpdateFragment updateFragment;
    private ResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_school_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.pick_school_result_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.title_pick_school_result);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        contentLayout = findViewById(R.id.pick_school_result_content);
        chartView = (ChartView) findViewById(R.id.pick_school_result_chart);
        chartView.setOnClickChartListener(new ChartView.OnChartClickListener() {
            @Override
            public void onChartItemClick(int deptIndex) {
                // The tapped row's index is used directly into the stored result's university
                // list, so this relies on showResultData having set dataSource, which is also
                // where the chart gets its rows.
                showPlant(dataSource.chart.universities.get(deptIndex));
            }
        });

        // The purpose page sends the refresh when it is left, the step-1 summary the close.
        resultReceiver = new ResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offer.pick_result_refresh");
        filter.addAction("com.evtetec.offer.pick_result_close");
        // Local broadcasts stay inside this process; the matching unregister is in onDestroy,
        // which also nulls the field so it runs only once.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);

        presenter = new PickResultDataPresenter(this);
        // The replies come back through the view methods below, showResultData for a result and
        // showEmpty otherwise.
        presenter.loadResultData(getLoadingIndicator());
    }

    @Override
    protected void onDestroy() {
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * The presenter reports the empty state after every reply, so it is shown only while no result
     * has been shown.
     */
    @Override
    public void showEmpty() {
        // The isFinishing check keeps a fragment transaction off a page that is already closing.
        if (dataSource != null || isFinishing()) {
            return;
        }
        contentLayout.setVisibility(View.GONE);
        // With no network the fail page is chosen, so a failed load is told apart from an empty
        // result; either one replaces whatever state page was there.
        Fragment fragment = NetworkUtils.isNetworkAvailable(this)
                ? new PickSchoolResultEmptyFragment() : new PickSchoolResultFailFragment();
        commitTransaction(getSupportFragmentManager().beginTransaction()
                .replace(R.id.pick_school_result_state, fragment));
    }

    @Override
    public void showResultData(PickResultDataSource resultBean) {
        // A result missing its chart or user info is ignored entirely; dataSource keeps its old
        // value, so a later showEmpty still shows the empty page if nothing was shown before.
        if (resultBean.chart == null || resultBean.user_info == null) {
            return;
        }
        dataSource = resultBean;
        // Removes the empty or fail page that showEmpty may have placed in the state container.
        Fragment stateFragment = getSupportFragmentManager().findFragmentById(R.id.pick_school_result_state);
        if (stateFragment != null) {
            commitTransaction(getSupportFragmentManager().beginTransaction().remove(stateFragment));
        }
        contentLayout.setVisibility(View.VISIBLE);
        chartView.setChartData(dataSource.chart);
        // updateHeight comes after setChartData, so it works on the new chart.
        chartView.updateHeight();

        // Each accepted result installs a fresh step fragment that replaces the old one; the
        // receiver later reloads this instance.
        stepFragment = PickSchoolResultStepFragment.newInstance(true);
        commitTransaction(getSupportFragmentManager().beginTransaction()
                .replace(R.id.pick_school_result_step, stepFragment));
    }

    /**
     * Opens the panel of one school, or binds it to the school when it is already open.
     */
    private void showPlant(PickResultPlantBean plant) {
        // Reuse is decided by isAdded and not only by a non-null field, because the field keeps
        // its fragment even after that fragment is removed.
        if (updateFragment != null && updateFragment.isAdded()) {
            updateFragment.bindPlant(plant);
            return;
        }
        // The school reaches the new fragment as JSON text.
        updateFragment = PickSchoolResultUpdateFragment.newInstance(new Gson().toJson(plant));
        commitTransaction(getSupportFragmentManager().beginTransaction()
                .replace(R.id.pick_school_result_update, updateFragment));
    }

    /**
     * Redraws the chart from the data it already holds without reloading it; onRetry and onClose
     * call chartView.refresh first.
     */
    private void refreshChart() {
        chartView.invalidate();
    }

    @Override
    public void onRetry() {
        chartView.refresh();
        refreshChart();
    }

    @Override
    public void onStepFinished() {
        refreshChart();
    }

    @Override
    public void onPlantPicked(PickResultPlantBean plant, int resultCount, boolean isRecommended) {
        refreshChart();
    }

    @Override
    public PickResultDataSource getDataSource() {
        // Lets the fragments read the shared result; this is null until showResultData has
        // accepted one.
        return dataSource;
    }

    @Override
    public void onPlantAdded(PickResultPlantBean plant) {
        // The school was taken out of the purposes and is a recommendation again.
        plant.cart_school_id = null;
        refreshChart();
    }

    @Override
    public void onPlantToggled(PickResultPlantBean plant, int favoriteCount, boolean isAdded) {
        refreshChart();
    }

    @Override
    public void onPlantDeleted(PickResultPlantBean plant) {
        plant.isdelete = false;
        refreshChart();
    }

    @Override
    public void onClose() {
        chartView.refresh();
        refreshChart();
    }

    /**
     * A school is saved once it has a purpose id.
     */
    @Override
    public boolean isPlantSaved(PickResultPlantBean plant) {
        // A null plant and an empty purpose id both count as unsaved, so a school reads as unsaved
        // again after onPlantAdded clears its id.
        return plant != null && !TextUtils.isEmpty(plant.cart_school_id);
    }

    /**
     * An inner, non-static class, so it can reach stepFragment and finish the activity.
     */
    class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // TextUtils.equals tolerates a null action; the filter registers only two actions, so
            // anything other than close is the refresh and goes to the reload branch.
            if (TextUtils.equals(intent.getAction(), "com.evtetec.offer.pick_result_close")) {
                finish();
            } else if (stepFragment != null && stepFragment.isAdded()) {
                // Back from the purposes: the plants are loaded again, without the animation.
                stepFragment.loadData(false);
            }
        }
    }
}
