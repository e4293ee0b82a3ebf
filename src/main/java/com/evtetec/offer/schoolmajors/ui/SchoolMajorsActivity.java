/*
 * Shows the majors screen for one school by picking a fragment from the school, template and
 * country ids passed in the intent. onCreate reads the three extras, each defaulting to 0. Only
 * when both schoolId and templateId are positive does it choose between SubjectFragment and
 * MajorFragment. Both helpers place their fragment into the same school_majors_contain container
 * and commit through the base class, so a given template shows one list.
 */
package com.evtetec.offer.schoolmajors.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.ap;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.schoolmajors.subject.ui.SubjectFragment;
import com.evtetec.offer.schoolmajors.major.ui.MajorFragment;

public class SchoolMajorsActivity extends BaseActivity {

    private void showSubjectFragment(int schoolId,int templateId,int countryId){
        ap fragmentTransaction = this.f().a();
        fragmentTransaction.b(R.id.school_majors_contain, SubjectFragment.newInstance(schoolId,templateId,countryId));
        commitTransaction(fragmentTransaction);
    }

    private void showMajorFragment(int schoolId,int templateId,int countryId){
        ap fragmentTransaction = this.f().a();
        fragmentTransaction.b(R.id.school_majors_contain, MajorFragment.newInstance(schoolId,templateId,countryId));
        commitTransaction(fragmentTransaction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_majors);
        Intent intent= this.getIntent();
        if (null != intent) {
            int schoolId = intent.getIntExtra("school_majors_school_id",0);
            int templateId = intent.getIntExtra("school_majors_template_id",0);
            int countryId = intent.getIntExtra("school_majors_country_id",0);
            // For example, schoolId 12 with templateId 0, because the extra is missing, skips both
            // fragments and leaves the container empty.
            if (schoolId > 0 && templateId > 0){
                // Templates 2, 4 and 6 show the subject list, 3 and 5 the major list
                switch (templateId) {
                    case 2:
                    case 4:
                    case 6:{
                        this.showSubjectFragment(schoolId,templateId,countryId);
                    } break;
                    case 3:
                    case 5:{
                        this.showMajorFragment(schoolId,templateId,countryId);
                    } break;
                    // Any other template, such as 1 or 7, adds no fragment.
                    default:break;
                }
            }
        }
    }
}
