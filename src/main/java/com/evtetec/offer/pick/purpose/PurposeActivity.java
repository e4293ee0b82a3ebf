/*
 * Shows a country's purposes, lets the user switch into an edit mode to pick entries and submit
 * them, and falls back to an empty view with a recommendation button or a phone hotline.
 * PurposePresenter owns the list and the decisions. This activity forwards clicks such as
 * selecting a purpose or major, submitting and recommending to it. The presenter answers through
 * the PurposeView methods, for example showContent, showEmptyView, updateSelectedCount,
 * confirmSubmit and openApply. The adapter is built on presenter.getPurposes(), so refreshList
 * only redraws data the presenter has already changed. Screens opened for result with codes 4, 5
 * and 6 trigger a reload when they return.
 */
package com.evtetec.offer.pick.purpose;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.evtetec.appcompat.permission.PermissionCallback;
import com.evtetec.appcompat.permission.PermissionHelper;
import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.appcompat.view.swiperefresh.helper.RefreshHelper;
import com.evtetec.core.navigation.ActivityNavigator;
import com.evtetec.model.pickschool.SchoolInfo;
import com.evtetec.model.purpose.Purpose;
import com.evtetec.model.purpose.PurposeLimitModel;
import com.evtetec.model.purpose.PurposeMajor;
import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.dialog.ConfirmDialog;
import com.evtetec.offer.pick.pickschool.PickSchoolActivity;
import com.evtetec.offer.pick.purpose.adapter.PurposeAdapter;
import com.evtetec.offer.pick.purpose.mvp.PurposePresenter;
import com.evtetec.offer.pick.purpose.mvp.PurposeView;
import com.evtetec.offer.pick.schoolmajors.PickSchoolMajorsActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class PurposeActivity extends BaseActivity implements View.OnClickListener, PermissionCallback, PurposeView {

    private ViewStub emptyStub;
    private ViewStub emptyStubJapan;
    IgnoredAbleSwipeRefreshLayout refreshLayout;
    private TextSwitcher switcher;
    private RelativeLayout bottomContainer;
    private LinearLayout bottomSubmitContainer;
    private AppCompatTextView appliedText;
    private AppCompatTextView selectedCountText;
    private AppCompatButton submitButton;

    private PurposeAdapter adapter;
    private PurposePresenter presenter;
    /**
     * Request code handed to PermissionHelper for the CALL_PHONE request started from the hotline
     * number in the empty views.
     */
    private static int callPhoneRequestCode = 104;
    /**
     * Incremented on each re-request in onPermissionDenied; once it reaches 3, later denials are
     * accepted without asking again. Nothing in this class resets it.
     */
    private int permissionRequestCount = 0; // 拒绝次数

    /**
     * Must run after setContentView, since every lookup goes through findViewById on the inflated
     * layout; onCreate calls it before any of these fields is used.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.pick_purpose_title_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().b(true);
        getSupportActionBar().a(true);
        getSupportActionBar().c(true);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));
        switcher = (TextSwitcher) findViewById(R.id.pick_purpose_switcher_action);
        emptyStub = (ViewStub) findViewById(R.id.purpose_empty_stub);
        emptyStubJapan = (ViewStub) findViewById(R.id.purpose_empty_stub_japan);

        refreshLayout = (IgnoredAbleSwipeRefreshLayout) findViewById(R.id.purpose_contain);

        bottomContainer = (RelativeLayout) findViewById(R.id.purpose_bottom_container);
        bottomSubmitContainer = (LinearLayout) findViewById(R.id.purpose_bottom_submit_container);
        appliedText = (AppCompatTextView) findViewById(R.id.purpose_bottom_applied);
        selectedCountText = (AppCompatTextView) findViewById(R.id.purpose_selected_purpose_count);
        submitButton = (AppCompatButton) findViewById(R.id.purpose_submit);

    }

    /**
     * 从其他页面返回后的刷新
     */
    private void refreshPurposes() {
        // Starts a reload only when the layout does not report one as loading, so several screens
        // returning close together do not stack loads; the spinner is shown before the presenter
        // is asked.
        if (!refreshLayout.isLoading()) {
            refreshLayout.setRefreshing(true);
            presenter.loadPurposes();
        }
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.activity_purpose);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Codes 4 (major picker) and 5 (school info) reload for any result code. Code 6
        // (PurposeApplyActivity) reloads only on RESULT_OK, which that screen sets only when it is
        // left after a confirmed application.
        switch (requestCode) {

            case 5:
            case 4:
                refreshPurposes();
                break;
            case 6:
                switch (resultCode) {
                    case RESULT_OK:
                        refreshPurposes();
                        break;
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {

        // SINGLE_TOP with CLEAR_TOP reuses an existing PickSchoolActivity in the task and closes
        // everything above it instead of stacking a new copy; finish then removes this screen as
        // well.
        Intent intent = new Intent(this, PickSchoolActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.pick_purpose_switcher_action:

                boolean canEdit = false;

                // The switcher alternates between its two children, so the next child shows the
                // state after this tap. If the next child is pick_purpose_edit, the user is
                // leaving edit mode: the bottom bar comes back and setEditing gets false.
                // Otherwise edit mode starts: the bar hides and setEditing gets true.
                int nextId = switcher.getNextView().getId();
                if (nextId == R.id.pick_purpose_edit) {
                    canEdit = true;
                }

                bottomContainer.setVisibility(canEdit ? View.VISIBLE : View.GONE);

                switcher.showNext();

                presenter.setEditing(this, !canEdit);

                break;

            case R.id.purpose_submit:
                // Submission uses the ids currently selected; the presenter decides whether to ask
                // for confirmation through confirmSubmit.
                presenter.submit(getSelectedIds());

                break;

            case R.id.purpose_empty_one_key_get_btn:
                oneKeyRecommend();
                break;
            case R.id.purpose_empty_btn_japan:  // 跳转到选择学校页面
                onBackPressed();
                break;
            case R.id.purpose_item_footer_phone_number_tv: // 跳转dialing

                // From API 23 CALL_PHONE must be granted at runtime; PermissionHelper reports back
                // through onPermissionGranted or onPermissionDenied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionHelper.request(this, getString(R.string.request_permission_tip),
                            callPhoneRequestCode, PurposeActivity.this, Manifest.permission.CALL_PHONE);
                } else {
                    dialPhone();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purpose);

        initViews();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.purpose_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.c(true);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        int countryId = getIntent().getIntExtra("pick_school_countryid_key", -1);

        presenter = new PurposePresenter(this, countryId);

        adapter = new PurposeAdapter(this, presenter.getPurposes());
        recyclerView.setAdapter(adapter);

        RefreshHelper.setup(refreshLayout, new RefreshListener(this), new RefreshErrorListener(this));

        switcher.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        PermissionHelper.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void showEmptyView() {

        // Despite its name, nextId holds the visible child. If the switcher is still on the
        // edit-done child, it is flipped back so it is not left in edit mode when shown again.
        int nextId = switcher.getCurrentView().getId();
        if (nextId == R.id.pick_purpose_edit_done) {
            switcher.showNext();
        }

        switcher.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        bottomContainer.setVisibility(View.GONE);

        // Country id 81 uses the emptyStubJapan layout; any other id uses the generic empty stub
        // with the one-key recommendation button.
        if (presenter.getCountryId() == 81) {  // 展示日本没有方案的emptyview
            emptyStub.setVisibility(View.GONE);
            emptyStubJapan.setVisibility(View.VISIBLE);
            // Listeners are attached only after the stub is made visible, because a ViewStub
            // inflates its layout on the first setVisibility(VISIBLE) and its buttons cannot be
            // found before that.
            findViewById(R.id.purpose_empty_btn_japan).setOnClickListener(this);
            findViewById(R.id.purpose_item_footer_phone_number_tv).setOnClickListener(this);
        }

        else {
            emptyStubJapan.setVisibility(View.GONE);
            emptyStub.setVisibility(View.VISIBLE);
            findViewById(R.id.purpose_empty_one_key_get_btn).setOnClickListener(this);
            findViewById(R.id.purpose_item_footer_phone_number_tv).setOnClickListener(this);
        }
    }

    @Override
    public void reloadPurposes() {
        presenter.loadPurposes();
    }

    @Override
    public void refreshList() {
        adapter.refresh();
    }

    @Override
    public void showRecommendNull() {

        ConfirmDialog.createAlert(this, R.string.purpose_one_key_recommend_null,
                R.string.purpose_one_key_recommend_confirm, null).show();
    }

    @Override
    public void updateSelectedCount(int selectedCount, int totalCount) {

        // Submitting needs at least one selection; with zero the button is disabled and given a
        // grey background.
        boolean validSubmit = selectedCount > 0;

        submitButton.setEnabled(validSubmit);
        submitButton.setBackgroundResource(validSubmit ? R.drawable.selector_common_btn_bg : android.R.color.darker_gray);

        String countString;

        // The selected-state string is parsed as HTML, while the zero-state string is set as plain
        // text. For example, 2 of 5 formats the chose string with 2 and 5.
        if (validSubmit) {
            countString = String.format(getString(R.string.purpose_selected_alert_chose), selectedCount,
                    totalCount);
            selectedCountText.setText(Html.fromHtml(countString));
        } else {
            countString = String.format(getString(R.string.purpose_selected_alert), selectedCount, totalCount);
            selectedCountText.setText(countString);
        }

    }

    @Override
    public void showContent(boolean canSubmit, boolean done, PurposeLimitModel limitModel) {

        // Same edit-mode reset as in showEmptyView, so fresh content always starts outside edit
        // mode.
        int nextId = switcher.getCurrentView().getId();
        if (nextId == R.id.pick_purpose_edit_done) {
            switcher.showNext();
        }

        switcher.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);

        // The submit bar and the applied notice are mutually exclusive: canSubmit shows the bar,
        // otherwise the notice.
        bottomSubmitContainer.setVisibility(canSubmit ? View.VISIBLE : View.GONE);
        appliedText.setVisibility(canSubmit ? View.GONE : View.VISIBLE);

        emptyStub.setVisibility(View.GONE);
        emptyStubJapan.setVisibility(View.GONE);

        adapter.setDone(done);
        adapter.refresh();

        // Each content load resets the count to 0 against limitModel.country_limit; a null model
        // gives a total of 0.
        updateSelectedCount(0, limitModel != null? limitModel.country_limit : 0);
    }


    /**
     * 拨打电话
     */
    private void dialPhone() {
        // The permission is checked again before dialing, so a path that reaches here without
        // CALL_PHONE does nothing. ACTION_CALL dials the telephone_server number directly instead
        // of opening the dialer.
        boolean granted = ActivityCompat.checkSelfPermission(PurposeActivity.this, Manifest.permission.CALL_PHONE) ==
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
        // Each denial asks again, up to three times. The new answer returns through
        // onRequestPermissionsResult into PermissionHelper.handleResult, which calls these
        // callbacks again.
        if (permissionRequestCount < 3) {
            permissionRequestCount += 1;
            ActivityCompat.requestPermissions(PurposeActivity.this, permissions, requestCode);
        }
    }

    @Override
    public void openMajorPicker(View view, int schoolId, int templateId, int countryId) {
        Intent intent = new Intent(this, PickSchoolMajorsActivity.class);
        intent.putExtra("school_id_param", schoolId);
        intent.putExtra("template_id_param", templateId);
        intent.putExtra("country_id_param", countryId);

        // Request code 4 makes onActivityResult reload the purposes when the picker returns.
        ActivityNavigator.startForResult(this, intent, 4, view);
    }

    @Override
    public void openSchoolInfo(View view, SchoolInfo item, int countryid) {
        Intent intent = new Intent(this, SchoolInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.evtetec.offerschool_info_bool_is_opt_majors", true);
        intent.putExtra("school_detail_schoolinfo", item);

        // Request code 5 reloads on return, whatever the result.
        ActivityNavigator.startForResult(this, intent, 5, view);
    }

    @Override
    public void selectPurpose(Purpose item) {
        // The current selection is passed along with the tapped item, so the presenter can judge
        // the click against what is already chosen.
        presenter.onPurposeClicked(getSelectedIds(), item);
    }

    @Override
    public void selectMajor(PurposeMajor major) {
        presenter.onMajorClicked(major);
    }

    @Override
    public void confirmSubmit(String message, List<Integer> selectedCardIds, List<PurposeMajor> selectedPurposes) {

        // The confirm button's listener carries both lists, so the submit can continue after the
        // dialog closes.
        ConfirmDialog.create(this, "", message,

                getString(R.string.purpose_submit_confirm),

                new SubmitConfirmListener(this, selectedCardIds, selectedPurposes),

                getString(R.string.action_cancel), null).show();
    }

    @Override
    public void openApply(List<Integer> cardids, List<PurposeMajor> purposes) {

        Intent intent = new Intent(this, PurposeApplyActivity.class);

        // The casts need the presenter to pass ArrayList instances; these keys are the ones
        // PurposeApplyActivity reads in onCreate.
        intent.putIntegerArrayListExtra("purpose_apply_select_purposes_cardid", (ArrayList<Integer>)cardids);
        intent.putParcelableArrayListExtra("purpose_apply_select_purposes", (ArrayList<PurposeMajor>)purposes);

        startActivityForResult(intent, 6);
    }

    @Override
    public void oneKeyRecommend() {
        presenter.oneKeyRecommend(getSelectedIds());
    }

    @Override
    public void showLoadError() {

        // Posts UiRunnable to the main thread, so the presenter may report the error from any
        // thread.
        runOnUiThread(new UiRunnable(this));
    }

    @Override
    public PurposeLimitModel getLimitModel() {
        return presenter.getLimitModel();
    }
}
