/*
 * Shows the list of abroad-information inputs and routes user actions to AbroadInfoPresenter. The
 * presenter loads or refreshes the input models and reports back through the view callbacks, which
 * switch to the UI thread before touching the adapter or showing a toast. Pickers are started
 * through startIntentForResult; the picked value comes back in onActivityResult and is written
 * into the matching row. goToNextPage moves on to plan picking or school picking, depending on
 * whether a plan is stored.
 */
package com.evtetec.offer.abroadinfo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.evtetec.offer.R;
import com.evtetec.offer.abroadinfo.model.AbroadUserInfoInputModel;
import com.evtetec.offer.abroadinfo.presenter.AbroadInfoPresenter;
import com.evtetec.offer.abroadinfo.ui.adapter.AbroadInfoAdapter;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.app.store.plan.PickPlanStore;
import com.evtetec.offer.pickplans.ui.PickPlanActivity;
import com.evtetec.offer.pickschool.ui.PickSchoolActivity;
import com.evtetec.view.recycler.divider.DividerBuilder;

import java.util.List;

//留学信息项输入列表界面
public class AbroadInfoActivity extends BaseActivity implements AbroadInfoView {

    private RecyclerView recyclerView;

    AbroadInfoAdapter adapter;

    private AbroadInfoPresenter presenter;

    /**
     * Request code passed with every startIntentForResult call; onActivityResult checks against
     * this same value, 1.
     */
    private final int requestCode = 1;

    @Override
    public void showEditItem(final AbroadUserInfoInputModel model, final int position) {
        // runOnUiThread posts the update to the main thread when called from another thread and
        // runs it at once otherwise, so these callbacks work from either.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItem(position, model);
            }
        });
    }

    @Override
    public void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AbroadInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void saveValue(String inputId, String  value) {
        presenter.saveValue(inputId, value);
    }

    @Override
    public void chooseItem(String inputId, String value, int position) {
        // Passes this activity both as the context and as the view the presenter calls back.
        presenter.chooseItem(this, inputId, value, position, this);
    }

    @Override
    public void showInputList(final List<AbroadUserInfoInputModel> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(list);
            }
        });
    }

    @Override
    public void startIntentForResult(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//启动已在栈顶 不创建新的 防止多次启动
        startActivityForResult(intent,requestCode);
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The literal 1 matches the requestCode field, which the parameter of the same name hides
        // here. Cancelled results are ignored, so the row keeps its old value.
        if(1 == requestCode && resultCode == RESULT_OK){
            // Reads the value and position extras under the same keys that
            // AboardInfoChoseActivity.returnResult writes.
            String value = data.getExtras().getString("com.evtetec.offerabroad_data_item_value");
            int position = data.getExtras().getInt("com.evtetec.offerabroad_data_item_position");
            if(adapter != null){
                adapter.setItemValue(position,value);
            }
            recyclerView.clearFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboard_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        g().b(true);
        g().a(true);
        g().c(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.abroad_data_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter is attached before loadInputList starts, because showInputList fills it
        // without a null check.
        adapter = new AbroadInfoAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.a(new DividerBuilder(this).build());
        presenter = new AbroadInfoPresenter();
        presenter.loadInputList(this, getRequestTag(),this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(AbroadInfoActivity.this).a(new Intent("com.evtetec.offer.refresh.free_apply"));
    }

    @Override
    public void goToNextPage() {
        // shouldUsePlan is true while no plan is stored. For example, a first visit goes to
        // PickPlanActivity, and once PickPlanStore has a plan it goes to PickSchoolActivity.
        Class<?> clz = shouldUsePlan() ? PickPlanActivity.class : PickSchoolActivity.class;
        Intent intent = new Intent(this, clz);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target in the task
        // and removes the activities above it, instead of stacking a new copy; this screen then
        // finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void refreshData() {
        // Uses the same request tag as the first load in onCreate.
        presenter.refreshInputList(this,getRequestTag(),this);
    }

    @Override
    public boolean shouldUsePlan() {
        return !PickPlanStore.hasPickedPlan(this);
    }


}
