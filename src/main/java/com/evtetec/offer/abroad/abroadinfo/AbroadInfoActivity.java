/*
 * Shows an editable form in a RecyclerView and acts as the view for AbroadInfoPresenter. The
 * presenter loads the input list and pushes changes back through setInputList, updateInputValue
 * and removeInputItem, which pass them to AbroadInfoAdapter. Fields whose value is picked on
 * another screen are launched through startChoseActivity with request code 3, and onActivityResult
 * writes the returned value into the adapter. openPickPage replaces this screen with plan or
 * school picking, depending on AppUtils.isPlanPicked. The isBackHome flag survives recreation and
 * decides whether back behaves normally or relaunches HomeActivity.
 */
package com.evtetec.offer.abroad.abroadinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.evtetec.appcompat.view.recycler.decoration.DividerDecoration;
import com.evtetec.core.common.utils.AppUtils;
import com.evtetec.model.abroadinfo.AbroadUserInfoInputModel;
import com.evtetec.offer.R;
import com.evtetec.offer.abroad.abroadinfo.adapter.AbroadInfoAdapter;
import com.evtetec.offer.abroad.abroadinfo.presenter.AbroadInfoPresenter;
import com.evtetec.offer.abroad.abroadinfo.presenter.AbroadInfoView;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.pick.pickplans.PickPlanActivity;
import com.evtetec.offer.pick.pickschool.PickSchoolActivity;

import java.util.List;

public class AbroadInfoActivity extends BaseActivity implements AbroadInfoView {
    private RecyclerView       dataList;
    private AbroadInfoAdapter  adapter;
    private AbroadInfoPresenter presenter;

    /**
     * Read from the "is_back_home" intent extra on first creation and from the saved state
     * afterwards, so the choice survives configuration changes.
     */
    private boolean isBackHome;

    /**
     * This callback and the ones below check for null because adapter and presenter are only
     * assigned in onCreate.
     */
    @Override
    public void setFormValues(android.support.v4.e.a_2<String, String> items) {
        if (presenter != null) {
            presenter.submitForm(getLifecycleProvider(), items);
        }
    }

    @Override
    public void updateInputValue(AbroadUserInfoInputModel item, String key) {
        if (adapter != null) {
            adapter.updateItem(key, item);
        }
    }

    @Override
    public void removeInputItem(String key) {
        if (adapter != null) {
            adapter.removeItem(key);
        }
    }

    @Override
    public void setItemValue(String key, String value, String type) {
        if (presenter != null) {
            presenter.updateItemValue(key, value, type);
        }
    }

    @Override
    public void setInputList(List<AbroadUserInfoInputModel> models) {
        if (adapter != null) {
            adapter.setItems(models);
        }
    }

    @Override
    public void openPickPage() {
        // Opens PickPlanActivity when no plan has been picked yet, otherwise PickSchoolActivity.
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on the stack, and finish drops this
        // form from the back stack.
        Intent intent = new Intent(this, shouldPickPlan() ? PickPlanActivity.class :
                PickSchoolActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean shouldPickPlan() {
        return !AppUtils.isPlanPicked(this);
    }

    @Override
    public void startChoseActivity(Intent intent) {
        // Request code 3 must match the case in onActivityResult. setFlags replaces any flags the
        // caller already put on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 3);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.activity_abroad_info);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    // These keys must match the extras that AbroadInfoChoseActivity puts in
                    // finishWithResult. inputId picks which adapter item receives the new value.
                    String newValue = data.getStringExtra("com.evtetec.offerabroad_data_item_value");
                    String inputId = data.getStringExtra("com.evtetec.offerabroad_data_item_input_id");
                    if (adapter != null) {
                        adapter.updateItemValue(inputId, newValue);
                    }
                    dataList.clearFocus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With isBackHome false, back follows the default handling. Otherwise HomeActivity is
        // started and this screen finishes.
        if (!isBackHome) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            // NEW_TASK with CLEAR_TOP clears the activities above an existing HomeActivity. The
            // extras has_abroad_wish=1 and pager_item go to that instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("has_abroad_wish", 1);
            intent.putExtra("pager_item", "\u514d\u8d39\u7533\u8bf7");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abroad_info);
        final Toolbar toolBar = (Toolbar) findViewById(R.id.common_toolbar);
        a(toolBar);
        g().b(true);
        g().a(true);
        g().c(true);
        toolBar.setNavigationIcon(R.mipmap.ic_close_black);
        toolBar.setNavigationOnClickListener(new BackClickListener(this));
        if (savedInstanceState != null) {
            isBackHome = savedInstanceState.getBoolean("is_back_home");
        } else {
            isBackHome = getIntent().getBooleanExtra("is_back_home", false);
        }
        dataList = (RecyclerView) findViewById(R.id.abroad_data_list);
        LinearLayoutManager _layoutManager = new LinearLayoutManager(this);
        _layoutManager.c(true);
        dataList.setLayoutManager(_layoutManager);
        dataList.setHasFixedSize(true);
        adapter = new AbroadInfoAdapter(this);
        dataList.setAdapter(adapter);
        final DividerDecoration _decoration = new DividerDecoration(this);
        dataList.a(_decoration.sizeResId(R.dimen.size_divider).build());
        presenter = new AbroadInfoPresenter(this);
        // Loading starts only after the adapter exists, so the presenter's setInputList call finds
        // an adapter ready to take the items.
        presenter.loadInputList(getLifecycleProvider());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, including recreation after a configuration change, not only when
        // the user leaves the form.
        Intent intent = new Intent("com.evtetec.offer.home.free_apply");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores isBackHome before calling super, under the same key that onCreate reads back.
        outState.putBoolean("is_back_home", isBackHome);
        super.onSaveInstanceState(outState);
    }
}
