/*
 * Shows a plan screen that, on create, asks PickPlanPresenter to load schools and then waits for
 * its PickPlanView callbacks to show the list, an error or an empty state. Each callback wraps its
 * work in a task passed to runOnUiThread, so the presenter may call them from any thread. The
 * start button records in PickPlanStore that picking has begun and replaces this screen with
 * PickSchoolActivity.
 */
package com.evtetec.offer.pickplans.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.app.data.prefs.PickPlanStore;
import com.evtetec.offer.app.model.OFRModel;
import com.evtetec.offer.pickplans.presenter.PickPlanPresenter;
import com.evtetec.offer.pickschool.model.PickSchoolInfo;
import com.evtetec.offer.pickschool.ui.PickSchoolActivity;

import java.util.ArrayList;

public class PickPlanActivity extends BaseActivity implements View.OnClickListener, PickPlanView {

    AppCompatButton statPickButton;
    ViewStub emptyStub;
    RelativeLayout containLayout;
    View emptyView;

    @Override
    public void showSchools(OFRModel<ArrayList<PickSchoolInfo>> schoolData) {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it, so views are only touched on that thread.
        runOnUiThread(new ShowSchoolsTask(this, schoolData));
    }

    @Override
    public void showSchoolError(OFRModel<ArrayList<PickSchoolInfo>> schoolData) {
        runOnUiThread(new ShowSchoolErrorTask(this, schoolData));
    }

    @Override
    public void showEmptyState() {
        runOnUiThread(new ShowEmptyStateTask(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pick_plan_stat_pick:
                // The flag is saved before leaving, and finish drops this screen from the back
                // stack, so going back from PickSchoolActivity skips it.
                PickPlanStore.setPickStarted(this, true);
                Intent intent = new Intent(this, PickSchoolActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_plan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        a(toolbar);
        g().c(true);
        g().a(true);
        g().b(true);
        g().a(R.string.title_pick_plans);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        statPickButton = (AppCompatButton) findViewById(R.id.pick_plan_stat_pick);
        emptyStub = (ViewStub) findViewById(R.id.pick_plan_empty_stub);
        containLayout = (RelativeLayout) findViewById(R.id.pick_plan_contain);

        // The presenter is held only in this local variable; results come back only through the
        // view callbacks above.
        PickPlanPresenter presenter = new PickPlanPresenter();
        presenter.loadSchools(this, s(), this);

        statPickButton.setOnClickListener(this);
    }
}
