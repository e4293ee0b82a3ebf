/*
 * Shows the pick plan and hands off to school picking. On creation, and again on each new intent,
 * it asks PickPlanPresenter to load with the request tag; the PickPlanView methods showPlans,
 * showPickSchools and showError then fill the placeholder layout with a fragment or an empty-state
 * message. The start button records that picking has begun and replaces this screen with
 * PickSchoolActivity. Back navigation always goes to HomeActivity. Permission results pass through
 * PermissionHelper to onPermissionGranted, which dials the service line, or to onPermissionDenied,
 * which asks again up to three times.
 */
package com.evtetec.offer.pick.pickplans;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.evtetec.appcompat.permission.PermissionCallback;
import com.evtetec.appcompat.permission.PermissionHelper;
import com.evtetec.core.common.app.AppUtils;
import com.evtetec.model.pickschool.PickSchoolInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.pick.pickplans.planlist.PickPlanFragment;
import com.evtetec.offer.pick.pickplans.schoollist.PickPlanSubFragment;
import com.evtetec.offer.pick.pickplans.presenter.PickPlanPresenter;
import com.evtetec.offer.pick.pickplans.presenter.PickPlanView;
import com.evtetec.offer.pick.pickschool.PickSchoolActivity;
import com.evtetec.offer.view.PlaceHolderLayout;
import com.evtetec.offer.view.PlaceholderBuilder;

import java.util.ArrayList;

/**
 * Serves as the presenter's view, as the permission callback and as the click listener for the
 * start button.
 */
public class PickPlanActivity extends BaseActivity implements View.OnClickListener, PermissionCallback, PickPlanView {

    static int CALL_PERMISSION_REQUEST_CODE = 102;

    private PlaceHolderLayout placeholderLayout;
    private AppCompatButton callButton;
    private PickPlanPresenter presenter;
    /**
     * Counts repeat permission prompts after a denial; it is never reset, so one instance asks
     * again at most three times.
     */
    private int permissionRequestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_plan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        g().a(true);
        g().b(true);
        g().a(R.string.title_pick_plans);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        callButton = (AppCompatButton) findViewById(R.id.pick_plan_stat_pick);
        placeholderLayout = (PlaceHolderLayout) findViewById(R.id.pick_plan_contain);
        presenter = new PickPlanPresenter(this);
        // The presenter is built first because load may report back through the view methods,
        // which use callButton and placeholderLayout assigned just above.
        presenter.load(getRequestTag());
        callButton.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.activity_pick_plans);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance skips onCreate, so the data is loaded again here for the new intent.
        presenter.load(getRequestTag());
    }

    @Override
    public void showPlans(ArrayList<PickSchoolInfo> pickSchoolInfos) {
        placeholderLayout.showContent();
        // The start button becomes visible whenever a plan or school list arrives.
        callButton.setVisibility(View.VISIBLE);


        FragmentTransaction ft = f().a();
        // Each call builds a new PickPlanFragment from the received list for the pick_plan_contain
        // container.
        ft.b(R.id.pick_plan_contain, PickPlanFragment.newInstance(pickSchoolInfos));
        commitTransaction(ft);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pick_plan_stat_pick:
                // The started flag is stored before leaving, and finish() removes this screen so
                // it is not left under the school picker.
                AppUtils.setPickStarted(this, true);
                startActivity(new Intent(this, PickSchoolActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void showError(int errorCode) {
        // Codes above 1 show the abroad-info error with a phone number and an edit action; 1, 0
        // and negative codes show the plain empty message. For example, 2 gives the abroad error
        // and 1 gives the empty message.
        if (errorCode > 1) {
            String errorMsg = getString(R.string.error_telephone_abroad_service);
            Spannable spannable = new SpannableString(errorMsg + getString(R.string.telephone_server));
            // Only the appended number is colored: the span runs from the end of errorMsg to the
            // end of the text. A 10-character message plus an 11-digit number colors positions 10
            // to 21. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), errorMsg.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            PlaceholderBuilder builder = new PlaceholderBuilder();
            builder.setTitle(getString(R.string.error_abroad_info_not_support));
            builder.setContent(spannable);
            builder.setContentClickListener(new PickPlanContentClickListener(this));
            builder.setActionText(getString(R.string.action_modify_abroad_info));
            builder.setActionClickListener(new PickPlanActionClickListener(this));
            placeholderLayout.setPlaceholderEmpty(builder.build());
            placeholderLayout.showEmpty();
        } else {
            PlaceholderBuilder builder = new PlaceholderBuilder();
            builder.setTitle(getString(R.string.empty_title_pick_plan));
            builder.setContent(getString(R.string.empty_content_pick_plan));
            placeholderLayout.setPlaceholderEmpty(builder.build());
            placeholderLayout.showEmpty();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing HomeActivity, so back does
        // not return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("has_abroad_wish", 1);
        intent.putExtra("pager_item", "\u514d\u8d39\u7533\u8bf7");
        startActivity(intent);
        finish();
    }

    /** telephone function **/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper gets this activity as the callback, so the result arrives at
        // onPermissionGranted or onPermissionDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        dialServer();
    }

    @Override
    public void onPermissionDenied(final int requestCode, final String[] permissions) {
        if (permissionRequestCount < 3) {
            permissionRequestCount++;
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    final void dialServer() {
        // ACTION_CALL needs CALL_PHONE, so the grant is checked again and nothing happens without
        // it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            // The dialed number comes from the same telephone_server resource appended to the
            // error text, so the highlighted number is the one called.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.telephone_server))));
        }
    }

    @Override
    public void showPickSchools(ArrayList<PickSchoolInfo> pickSchoolInfos) {
        placeholderLayout.showContent();
        callButton.setVisibility(View.VISIBLE);

        FragmentTransaction ft = f().a();
        // Mirrors showPlans, but shows the school list in a PickPlanSubFragment.
        ft.b(R.id.pick_plan_contain, PickPlanSubFragment.newInstance(pickSchoolInfos));
        commitTransaction(ft);
    }
}
