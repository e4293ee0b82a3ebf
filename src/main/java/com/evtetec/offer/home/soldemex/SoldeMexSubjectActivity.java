/*
 * Lets the user pick a major and then one of its subjects, and returns both to the caller. A
 * SubjectPresenter built from the country id and the incoming picks loads the majors; the two
 * adapters are built from the presenter's major and subject lists and also receive this activity.
 * onMajorSelected selects the major and builds its subjects, and refreshMajors and refreshSubjects
 * redraw the lists. Picking a subject sets the result and finishes the screen.
 */
package com.evtetec.offer.home.soldemex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.soldemex.KeyNameAdapter;
import app.soldemex.MajorAdapter;

import app.obsanix.MajorView;
import app.obsanix.SubjectPresenter;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.soldemex.MajorsTemplates;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

public class SoldeMexSubjectActivity extends OFRBaseActivity implements MajorView {

    private MajorAdapter majorAdapter;
    private KeyNameAdapter subjectAdapter;
    private SubjectPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_filter_major);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        RecyclerView majorList = findViewById(R.id.school_filter_major_lv);
        LinearLayoutManager majorManager = new LinearLayoutManager(this);
        majorManager.setSmoothScrollbarEnabled(true);
        majorList.setLayoutManager(majorManager);
        majorList.setHasFixedSize(true);
        RecyclerView subjectList = findViewById(R.id.school_filter_subject_lv);
        LinearLayoutManager subjectManager = new LinearLayoutManager(this);
        subjectManager.setSmoothScrollbarEnabled(true);
        subjectList.setLayoutManager(subjectManager);
        subjectList.setHasFixedSize(true);
        int countryId;
        MajorsTemplates.MajorModel major;
        OFRKeyNameModel subject;
        // A saved bundle wins over the launch intent; the country id falls back to -1 when absent.
        if(savedInstanceState != null){
            countryId = savedInstanceState.getInt("com.evtetec.offerschool_filter_country_id", -1);
            major = savedInstanceState.getParcelable("com.evtetec.offerschool_filter_major");
            subject = savedInstanceState.getParcelable("com.evtetec.offerschool_filter_subject");
        } else {
            countryId = getIntent().getIntExtra("com.evtetec.offerschool_filter_country_id", -1);
            major = getIntent().getParcelableExtra("com.evtetec.offerschool_filter_major");
            subject = getIntent().getParcelableExtra("com.evtetec.offerschool_filter_subject");
        }
        // loadMajors runs before the adapters are created, while refreshMajors and refreshSubjects
        // use the adapters.
        presenter = new SubjectPresenter(this, countryId, major, subject);
        presenter.loadMajors();
        majorAdapter = new MajorAdapter(presenter.getMajors(), this);
        majorList.setAdapter(majorAdapter);
        subjectAdapter = new KeyNameAdapter(presenter.getSubjects(), this);
        subjectList.setAdapter(subjectAdapter);
    }

    @Override
    public void refreshMajors() {
        majorAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshSubjects() {
        subjectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMajorSelected(MajorsTemplates.MajorModel majorModel) {
        // Choosing a major only updates the presenter's selection and subject list; the screen
        // stays open until a subject is picked.
        if(presenter != null) {
            presenter.selectMajor(majorModel);
            presenter.buildSubjects();
        }
    }

    @Override
    public void onSubjectSelected(OFRKeyNameModel ofrKeyNameModel) {
        if(presenter != null) {
            // The returned major comes from the presenter's current selection, which is either the
            // incoming major or the last one tapped.
            presenter.selectSubject(ofrKeyNameModel);
            Intent data = new Intent();
            data.putExtra("com.evtetec.offerschool_filter_major", presenter.getSelectedMajor());
            data.putExtra("com.evtetec.offerschool_filter_subject", presenter.getSelectedSubject());
            setResult(RESULT_OK, data);
        }
        // With no presenter no result is set, so the caller gets the default cancelled result and
        // keeps its previous pick.
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(presenter != null) {
            // The value saved under the country id key comes from presenter.getCategoryId(), and
            // the selections come from the presenter, so a recreated screen starts from them.
            outState.putInt("com.evtetec.offerschool_filter_country_id", presenter.getCategoryId());
            outState.putParcelable("com.evtetec.offerschool_filter_major", presenter.getSelectedMajor());
            outState.putParcelable("com.evtetec.offerschool_filter_subject", presenter.getSelectedSubject());
        }
        super.onSaveInstanceState(outState);
    }
}
