/*
 * Shows the majors and card ids chosen on the purpose screen and lets the user confirm them
 * through PurposeApplyPresenter. Both lists arrive as intent extras and go to the presenter, whose
 * getPurposes() list feeds the adapter. The presenter reports back through PurposeApplyView. The
 * back button returns RESULT_OK only when resultChanged is set, and that result is what makes
 * PurposeActivity reload under request code 2.
 */
package com.evtetec.offer.purposeapply.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.home.ui.HomeActivity;
import com.evtetec.offer.purpose.model.PurposeMajor;
import com.evtetec.offer.purposeapply.presenter.PurposeApplyPresenter;
import com.evtetec.offer.purposeapply.ui.adapter.PurposeApplyAdapter;

import java.util.ArrayList;

public class PurposeApplyActivity extends BaseActivity implements View.OnClickListener, PurposeApplyView {

    AppCompatTextView titleText;
    LinearLayout alertContainer;
    RecyclerView purposesRecycler;
    AppCompatTextView confirmText;

    private PurposeApplyPresenter presenter;

    /**
     * Decides what the back button returns: true gives RESULT_OK, false falls through to the
     * default back handling.
     */
    boolean resultChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purpose_apply);

        titleText = (AppCompatTextView) findViewById(R.id.purpose_apply_title_tv);
        alertContainer = (LinearLayout) findViewById(R.id.purpose_apply_alert_contain);
        confirmText = (AppCompatTextView) findViewById(R.id.purpose_apply_confirm_tv);
        purposesRecycler = (RecyclerView) findViewById(R.id.purpose_apply_purposes_rlv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(true);
        purposesRecycler.setLayoutManager(layoutManager);
        purposesRecycler.setHasFixedSize(true);
        Intent intent = getIntent();

        // These keys match what PurposeActivity.openPurposeApply writes. Both getters return null
        // when an extra is missing, and the presenter then receives that null.
        ArrayList<PurposeMajor> exitMajors = intent.getParcelableArrayListExtra("purpose_apply_select_purposes");
        ArrayList<Integer> exitIds = intent.getIntegerArrayListExtra("purpose_apply_select_purposes_cardid");
        presenter = new PurposeApplyPresenter(exitMajors, exitIds);

        PurposeApplyAdapter purposeAdapter = new PurposeApplyAdapter(presenter.getPurposes());

        purposesRecycler.setAdapter(purposeAdapter);

        findViewById(R.id.purpose_apply_back_rl).setOnClickListener(this);
        confirmText.setOnClickListener(this);
        findViewById(R.id.purpose_apply_telephone_hotline).setOnClickListener(this);
        findViewById(R.id.purpose_apply_back_home_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.purpose_apply_back_rl:
                // With resultChanged set, an empty RESULT_OK intent is returned so the caller
                // reloads. Otherwise the default back handling finishes without setting a result,
                // which leaves it canceled.
                if (resultChanged) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                }
                onBackPressed();
                break;
            case R.id.purpose_apply_confirm_tv:
                presenter.confirmApply(PurposeApplyActivity.this, getRequestTag(), PurposeApplyActivity.this);
                break;
            case R.id.purpose_apply_telephone_hotline:
                // Dials the text of the clicked hotline view, which must be an AppCompatTextView.
                Intent phoneCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ((AppCompatTextView) view).getText()));
                view.getContext().startActivity(phoneCall);
                break;
            case R.id.purpose_apply_back_home_tv:
                // Opens HomeActivity and closes this screen without setting a result.
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                LocalBroadcastManager.getInstance(view.getContext()).a(new Intent("com.evtetec.offer.refresh.free_apply"));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showPurposesEmpty() {
        // Runs the empty-state task on the main thread, at once if already there.
        runOnUiThread(new ShowPurposesEmptyTask(this));
    }
}
