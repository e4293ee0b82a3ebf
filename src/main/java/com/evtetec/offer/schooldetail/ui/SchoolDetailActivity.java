/*
 * Detail screen for one school, driven by the SchoolInfo and country id passed in the launching
 * intent. onCreate builds a SchoolDetailModel from them, sets the title, shows the school page in
 * a fragment and sets the purpose checkbox. onClick routes taps either to the model or to
 * navigation. This activity passes itself to the model's methods and implements the
 * SchoolDetailView callbacks setPurposeChecked and onSchoolSelected. When any activity launched
 * for a result returns, the purpose status is re-read through the model.
 */
package com.evtetec.offer.schooldetail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.b.aa;
import android.support.v4.b.ap;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.pickschool.defaultpick.model.SchoolInfo;
import com.evtetec.offer.purpose.ui.PurposeActivity;
import com.evtetec.offer.schooldetail.presenter.SchoolDetailModel;
import com.evtetec.offer.schoolmajors.ui.SchoolMajorsActivity;

import org.apache.commons.lang3.StringUtils;

public class SchoolDetailActivity extends BaseActivity implements View.OnClickListener,SchoolDetailView{
    
    private SchoolDetailModel presenter ;
    AppCompatCheckBox purposeCheckBox;

    private AppCompatTextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_detail);
        purposeCheckBox= (AppCompatCheckBox) findViewById(R.id.school_detail_opt_purpose_cbx);
        titleTextView = (AppCompatTextView) findViewById(R.id.school_detail_title_tv);
        findViewById(R.id.school_detail_my_purpose).setOnClickListener(this);
        findViewById(R.id.school_detail_add_majors).setOnClickListener(this);
        purposeCheckBox.setOnClickListener(this);
        findViewById(R.id.school_detail_title_back_rl).setOnClickListener(this);
        // If the extras are missing, info is null, so nothing below runs and presenter stays null;
        // countryId then falls back to 0.
        SchoolInfo info = (SchoolInfo)this.getIntent().getSerializableExtra("school_detail_schoolinfo");
        int countryId = this.getIntent().getIntExtra("school_detail_country_id",0);
        if (null != info){
            this.presenter = new SchoolDetailModel(info,countryId);
            // A null or blank cname gives an empty title instead of whitespace.
            titleTextView.setText(StringUtils.isNotBlank(this.presenter.getSchoolInfo().cname)? this.presenter.getSchoolInfo().cname : "");
            showSchoolFragment(this.presenter.getSchoolInfo().school_url);
            this.setPurposeChecked(presenter.isPurposeAdded());
        }
    }

    public void showSchoolFragment(String schoolUrl){
        // With a null or blank URL no fragment is added, and the container keeps its laid-out
        // content.
        if (StringUtils.isNotBlank(schoolUrl)){
            aa fragmentManager = this.f();
            SchoolFragment fragment = SchoolFragment.newInstance(schoolUrl);
            ap fragmentTransaction = fragmentManager.a();
            fragmentTransaction.b(R.id.school_detail_school,fragment);
            commitTransaction(fragmentTransaction);
        }
    }

    @Override
    public void setPurposeChecked(boolean isAdd){
        // Posting to a main-looper Handler lets callers on any thread update the checkbox; the
        // update runs later on the UI thread, not before this method returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new PurposeCheckedTask(this,isAdd));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancelled one, so the purpose status
        // is refreshed whenever a launched activity returns.
        this.presenter.refreshPurposeStatus(this,s(),this);
    }

    public void openPurposeActivity(){
        if (null != this.presenter) {
            Intent intent = new Intent(this, PurposeActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a PurposeActivity already in the task and
            // closes the screens above it; this screen then finishes as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("pick_school_countryid_key", presenter.getCountryId());
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.school_detail_my_purpose: {
                this.openPurposeActivity();
            } break;
            case R.id.school_detail_add_majors: {
                // presenter is null when the intent carried no SchoolInfo, so these clicks then do
                // nothing.
                if (null != this.presenter) this.presenter.addMajors(this);
            } break;
            case R.id.school_detail_opt_purpose_cbx: {
                if (null != this.presenter) this.presenter.switchPurpose(this,this.s(),this);
            } break;
            case R.id.school_detail_title_back_rl: {
                this.onBackPressed();
            } break;
            default: break;
        }
    }

    @Override
    public void onSchoolSelected(SchoolInfo info, int countryId){
        Intent intent = new Intent(this, SchoolMajorsActivity.class);
        intent.putExtra("school_majors_school_id",info.school_id);
        intent.putExtra("school_majors_template_id",info.template_id);
        intent.putExtra("school_majors_country_id",countryId);
        // Request code 1002 returns to onActivityResult, which ignores the code and refreshes the
        // purpose status.
        this.startActivityForResult(intent,1002);
    }
}
