/*
 * Shows the user's purposes in a pull-to-refresh list and acts as the PurposeView that
 * PurposePresenter reports back to. Loading, edit mode, submission, selection and one-key requests
 * are all handed to the presenter, and most of these calls pass this activity as both context and
 * view. The presenter answers through the PurposeView callbacks, whose display work is run on the
 * main thread. Screens opened for a result use request code 0 for school majors, 1 for school
 * detail and 2 for purpose apply. onActivityResult reloads the list after they return.
 */
package com.evtetec.offer.purpose.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.evtetec.common.image.ImageLoaderProvider;
import com.evtetec.common.image.scroll.listener.ImagePauseScrollListener;
import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.pickschool.defaultpick.model.SchoolInfo;
import com.evtetec.offer.pickschool.ui.PickSchoolActivity;
import com.evtetec.offer.purpose.presenter.PurposePresenter;
import com.evtetec.offer.purpose.model.Purpose;
import com.evtetec.offer.purpose.model.PurposeMajor;
import com.evtetec.offer.purpose.ui.adapter.PurposeAdapter;
import com.evtetec.offer.purposeapply.ui.PurposeApplyActivity;
import com.evtetec.offer.schooldetail.ui.SchoolDetailActivity;
import com.evtetec.offer.schoolmajors.ui.SchoolMajorsActivity;
import com.evtetec.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.view.swiperefresh.helper.RefreshHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PurposeActivity extends BaseActivity implements View.OnClickListener, PurposeView {

    TextSwitcher actionSwitcher;
    ViewStub emptyStub;
    ViewStub emptyStubJapan;

    IgnoredAbleSwipeRefreshLayout swipeRefreshLayout;

    RelativeLayout bottomContainer;
    LinearLayout bottomSubmitContainer;
    AppCompatTextView bottomAppliedText, selectedAlertText;

    AppCompatButton submitButton;

    private PurposePresenter presenter;

    PurposeAdapter purposeAdapter;

    /**
     * Country id the caller passes under the pick_school_countryid_key extra; it stays -1 when
     * that extra is absent.
     */
    int countryId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purpose);

        actionSwitcher = (TextSwitcher) findViewById(R.id.purpose_action_switcher);
        emptyStub = (ViewStub) findViewById(R.id.purpose_empty_stub);
        emptyStubJapan = (ViewStub) findViewById(R.id.purpose_empty_stub_japan);

        swipeRefreshLayout = (IgnoredAbleSwipeRefreshLayout) findViewById(R.id.purpose_srl);

        bottomContainer = (RelativeLayout) findViewById(R.id.purpose_bottom_container);
        bottomSubmitContainer = (LinearLayout) findViewById(R.id.purpose_bottom_submit_container);
        bottomAppliedText = (AppCompatTextView) findViewById(R.id.purpose_bottom_applied_tv);
        selectedAlertText = (AppCompatTextView) findViewById(R.id.purpose_selected_alert_tv);

        submitButton = (AppCompatButton) findViewById(R.id.purpose_submit_btn);

        findViewById(R.id.purpose_back_rl).setOnClickListener(this);
        actionSwitcher.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        countryId = getIntent().getIntExtra("pick_school_countryid_key", -1);

        presenter = new PurposePresenter();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.purpose_rlv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        ImageLoader imageLoader = ImageLoaderProvider.getInstance().getImageLoader();

        // The scroll listener gets the same image loader instance that the adapter below receives.
        recyclerView.a(new ImagePauseScrollListener(imageLoader, true, true));

        // Needs the presenter created above: the adapter renders the list that
        // presenter.getPurposes() returns.
        purposeAdapter = new PurposeAdapter(this, presenter.getPurposes(), imageLoader);
        recyclerView.setAdapter(purposeAdapter);

        // A pull calls ret.retainRefresh, which reloads through the presenter. rec turns refresh
        // on and load-more off, which matches the empty retainLoadMore.
        RefreshHelper.setup(
                swipeRefreshLayout,
                new ret(),
                new rec()
        );


    }

    /**
     * Refresh callback for RefreshHelper: a pull reloads the purposes with this activity as
     * context and view. Unlike refreshPurposes, it does not set the refreshing indicator itself.
     */
    private class ret implements RefreshHelper.RefreshListener {

        @Override
        public void retainRefresh() {
            presenter.loadPurposes(PurposeActivity.this, getRequestTag(), PurposeActivity.this);
        }

        @Override
        public void retainLoadMore() {

        }
    }

    /**
     * Enabler for RefreshHelper that always allows pull-to-refresh and never allows load-more.
     */
    private class rec extends RefreshHelper.RefreshEnabler {

        @Override
        public boolean enableRefresh() {
            return true;
        }

        @Override
        public boolean enableLoadMore() {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.purpose_back_rl:
            // The Japan empty-state button behaves like the back button and returns to the school
            // picker.
            case R.id.purpose_empty_btn_japan:
                onBackPressed();
                break;
            case R.id.purpose_empty_one_key_get_btn:
                requestOneKeyPurpose();
                break;
            case R.id.purpose_action_switcher:
                // Decided from the child the switcher is about to show, so it must be read before
                // showNext(). For example, when the next child is purpose_edit, the bottom bar
                // becomes visible and the presenter is passed false; otherwise the bar is hidden
                // and the presenter is passed true.
                boolean willBeEdit = actionSwitcher.getNextView().getId() == R.id.purpose_edit;
                bottomContainer.setVisibility(willBeEdit ? View.VISIBLE : View.GONE);
                actionSwitcher.showNext();

                presenter.switchEditMode(PurposeActivity.this, !willBeEdit);
                break;
            case R.id.purpose_submit_btn:
                presenter.submitPurposes(PurposeActivity.this, getRequestTag(), PurposeActivity.this);
                break;
            case R.id.purpose_item_footer_phone_number_tv:
                // Dials the number shown on the clicked view, which must be an AppCompatTextView;
                // its text is appended to "tel:" unchanged.
                Intent phoneCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ((AppCompatTextView) view).getText()));
                startActivity(phoneCall);
                break;

            default:
                break;
        }
    }

    /**
     * Does not call super. Instead it brings PickSchoolActivity forward: CLEAR_TOP with SINGLE_TOP
     * reuses an existing instance in the task and removes the activities above it. This screen
     * then finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, PickSchoolActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 0 (school majors) and 1 (school detail) reload whatever the result. Code 2
        // (purpose apply) reloads only on RESULT_OK, which PurposeApplyActivity returns from its
        // back button when resultChanged is set.
        switch (requestCode) {
            case 0:
            case 1:
                refreshPurposes();
                break;
            case 2:
                switch (resultCode) {
                    case RESULT_OK:
                        refreshPurposes();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads with the spinner shown. While a refresh is already running it does nothing, so
     * overlapping triggers start at most one request.
     */
    private void refreshPurposes() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadPurposes(this, getRequestTag(), this);
        }
    }

    //PurposeView
    @Override
    public void loadPurposes() {
        // Loads without the isRefreshing guard and spinner that refreshPurposes adds.
        presenter.loadPurposes(this, getRequestTag(), this);
    }

    @Override
    public void showPurposes(String cardType, List<Integer> ids, List<PurposeMajor> majors) {
        // runOnUiThread runs the task at once when called on the main thread and posts it
        // otherwise; the display callbacks below use the same pattern.
        runOnUiThread(new ShowPurposesTask(this, cardType, ids, majors));
    }

    @Override
    public void showEmptyView() {
        runOnUiThread(new ShowEmptyTask(this));
    }

    @Override
    public void showEmptyJapanView() {
        runOnUiThread(new ShowEmptyJapanTask(this));
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new HideLoadingTask(this));
    }

    @Override
    public void updateBottomBar(boolean showSelected, boolean showExitApply, int canApplyCount, int totalCount) {
        runOnUiThread(new UpdateBottomBarTask(this, showSelected, showExitApply, canApplyCount, totalCount));
    }

    @Override
    public void updateSelectedCount(int canApplyCount, int applyLimitCount) {
        runOnUiThread(new UpdateSelectedCountTask(this, canApplyCount, applyLimitCount));
    }


    @Override
    public void openSchoolDetail(SchoolInfo schoolInfo) {
        Intent intent = new Intent(this, SchoolDetailActivity.class);
        intent.putExtra("school_detail_schoolinfo", schoolInfo);
        // Request code 1: any return from the detail screen reloads the list in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPurposeSelected(Purpose purpose) {
        presenter.selectPurpose(PurposeActivity.this, getRequestTag(), PurposeActivity.this, purpose);
    }

    @Override
    public void onMajorSelected(PurposeMajor major) {
        // Unlike selectPurpose, no request tag is passed here.
        presenter.selectMajor(this, PurposeActivity.this, major);
    }

    @Override
    public void openSchoolMajors(int schoolId, int templateId) {
        Intent intent = new Intent(this, SchoolMajorsActivity.class);
        intent.putExtra("school_majors_school_id", schoolId);
        intent.putExtra("school_majors_template_id", templateId);
        // Request code 0, which reloads the list on return regardless of the result.
        startActivityForResult(intent, 0);
    }

    @Override
    public void openPurposeApply(List<Integer> exitIds, List<PurposeMajor> appliedMajors) {
        Intent intent = new Intent(this, PurposeApplyActivity.class);
        // The casts require the presenter to pass ArrayList instances. The extra keys match the
        // ones PurposeApplyActivity reads, and request code 2 reloads here only on RESULT_OK.
        intent.putIntegerArrayListExtra("purpose_apply_select_purposes_cardid",(ArrayList<Integer>) exitIds);
        intent.putParcelableArrayListExtra("purpose_apply_select_purposes",(ArrayList<? extends Parcelable>) appliedMajors);
        startActivityForResult(intent, 2);
    }

    @Override
    public void showApplySuccess() {
        // Posted through a main-looper Handler rather than runOnUiThread, so the task is always
        // queued, even when called on the main thread.
        new Handler(Looper.getMainLooper()).post(new ApplySuccessTask(this));
    }

    @Override
    public void requestOneKeyPurpose() {
        // Reached both from the empty-state one-key button and directly through PurposeView.
        presenter.oneKeyGetPurposes(PurposeActivity.this, getRequestTag(), PurposeActivity.this);
    }
}
