/*
 * Lists a school's advantage subjects with their count and country id, and reports itself as the
 * advantage-subjects section body.
 */
package com.evtetec.model.schoolinfo;

import java.util.List;

public class SchoolInfoAdvantageSubjects implements ISchoolInfoBody {
    public String school_id;
    public int subject_count;
    public int country_id;
    public List<String> advantage_subjects;

    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_ADVANTAGE_SUBJECTS;
    }
}
