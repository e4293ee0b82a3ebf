/*
 * Lists the purposes chosen on the previous screen, lets the user confirm the application, and
 * then replaces the list with a success notice that links home or to a phone hotline. The
 * selections come from the intent extras on first creation and from the saved state after
 * recreation. PurposeApplyPresenter receives them, and a successful confirm returns through
 * showConfirmSuccess, which sets confirmed. The confirmed flag is saved and restored so the
 * success view survives recreation. Once confirmed, onBackPressed returns RESULT_OK, which
 * PurposeActivity needs before it reloads.
 */
package com.evtetec.offer.pick.purpose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtetec.appcompat.permission.PermissionCallback;
import com.evtetec.appcompat.permission.PermissionHelper;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.purpose.PurposeMajor;
import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.pick.purpose.adapter.PurposeApplyAdapter;
import com.evtetec.offer.pick.purpose.mvp.PurposeApplyPresenter;
import com.evtetec.offer.pick.purpose.mvp.PurposeApplyView;

import java.util.ArrayList;

public class PurposeApplyActivity extends BaseActivity implements View.OnClickListener, PermissionCallback, PurposeApplyView {

    private HFRecyclerView recyclerView;
    private AppCompatTextView confirmButton;
    private LinearLayout alertContainer;

    /**
     * Request code for this screen's CALL_PHONE request through PermissionHelper.
     */
    private static int callPhoneRequestCode = 105;
    private PurposeApplyPresenter presenter;
    /**
     * Both lists are kept as fields so onSaveInstanceState can store them under the same keys used
     * for the extras.
     */
    private ArrayList<PurposeMajor> selectedPurposes;
    private ArrayList<Integer> selectedCardIds;

    /**
     * Set only by showConfirmSuccess; it decides the back result and is persisted in the saved
     * state.
     */
    private boolean confirmed = false;
    /**
     * Incremented on each re-request in onPermissionDenied, capped at three re-requests; nothing
     * here resets it.
     */
    private int permissionRequestCount = 0; // 拒绝次数

    /**
     * 拨打电话
     */
    private void dialPhone() {
        boolean granted = ActivityCompat.checkSelfPermission(PurposeApplyActivity.this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED;

        // 跳转到系统打电话界面
        if (granted) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +
                    getString(R.string.telephone_server))));
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        dialPhone();
    }

    @Override
    public void onPermissionDenied(int requestCode, String[] permissions) {
        if (permissionRequestCount < 3) {
            permissionRequestCount += 1;
            ActivityCompat.requestPermissions(PurposeApplyActivity.this, permissions, requestCode);
        }
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.activity_purpose_apply);
    }

    @Override
    public void onBackPressed() {

        // Only a confirmed application reports RESULT_OK; the default back path leaves the caller
        // with RESULT_CANCELED, so PurposeActivity does not reload.
        if (confirmed) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.purpose_apply_confirm_tv:
                // The presenter confirms the selected ids and, on success, calls
                // showConfirmSuccess.
                presenter.confirm(getSelectedIds());
                break;
            case R.id.purpose_apply_back_home_tv:   // 跳到首页
                Intent intent = new Intent(this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK discards the whole task, so HomeActivity becomes its
                // only activity; finish also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("has_abroad_wish", 1);
                intent.putExtra("pager_item", "免费申请");
                startActivity(intent);
                finish();
                break;
            case R.id.purpose_apply_telephone_hotline:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionHelper.request(this, getString(R.string.request_permission_tip),
                            callPhoneRequestCode, PurposeApplyActivity.this, Manifest.permission.CALL_PHONE);
                } else {
                    // 跳转到系统打电话界面
                    dialPhone();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purpose_apply);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().c(true);
        getSupportActionBar().a(true);
        getSupportActionBar().b(true);

        toolbar.setNavigationOnClickListener(new ApplyNavigationListener(PurposeApplyActivity.this));

        alertContainer = (LinearLayout) findViewById(R.id.purpose_apply_alert_contain);
        confirmButton = (AppCompatTextView) findViewById(R.id.purpose_apply_confirm_tv);

        recyclerView = (HFRecyclerView) findViewById(R.id.purpose_apply_purposes);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.c(true);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        // Inflating with the list as parent but not attached gives the header proper layout
        // params; addHeaderView then places it above the rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.include_purpose_apply_remind, recyclerView, false);

        recyclerView.addHeaderView(headerView);

        // Saved state wins over the intent, so the lists restored after recreation are used
        // instead of the original extras.
        if (savedInstanceState != null) {

            selectedPurposes = savedInstanceState.getParcelableArrayList("purpose_apply_select_purposes");
            selectedCardIds =
                    savedInstanceState.getIntegerArrayList("purpose_apply_select_purposes_cardid");
        } else {
            selectedPurposes = getIntent().getParcelableArrayListExtra("purpose_apply_select_purposes");

            selectedCardIds =
                    getIntent().getIntegerArrayListExtra("purpose_apply_select_purposes_cardid");
        }

        presenter = new PurposeApplyPresenter(this, selectedPurposes, selectedCardIds);

        // The adapter shares the presenter's purpose list instead of holding its own copy.
        recyclerView.setAdapter(new PurposeApplyAdapter(this, presenter.getPurposes()));

        confirmButton.setOnClickListener(PurposeApplyActivity.this);
        findViewById(R.id.purpose_apply_telephone_hotline).setOnClickListener(this);
        findViewById(R.id.purpose_apply_back_home_tv).setOnClickListener(this);

        // The confirmed state is replayed only after the views and presenter exist, so
        // showConfirmSuccess can hide the list and show the alert container.
        if (savedInstanceState != null && savedInstanceState.getBoolean("purpose_apply_confirmed", false)) {
            showConfirmSuccess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The same keys as the intent extras let onCreate read either source with identical names.
        outState.putParcelableArrayList("purpose_apply_select_purposes", selectedPurposes);
        outState.putIntegerArrayList("purpose_apply_select_purposes_cardid", selectedCardIds);
        outState.putBoolean("purpose_apply_confirmed", confirmed);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void showConfirmSuccess() {

        // The flag is set first, so a back press or state save after this point both see the
        // confirmed application.
        confirmed = true;

        recyclerView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        alertContainer.setVisibility(View.VISIBLE);

        getSupportActionBar().a(getString(R.string.confirm_success));
    }
}
