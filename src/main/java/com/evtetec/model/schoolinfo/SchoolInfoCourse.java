/*
 * Holds recommended majors, each with a name, info text and an HTML fragment, and reports itself
 * as the course section body.
 */
package com.evtetec.model.schoolinfo;

import java.util.List;

public class SchoolInfoCourse implements ISchoolInfoBody {

    public List<Course> recommend_list;

    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_COURSE;
    }


    public class Course {
        public String major_name;
        public String major_info;
        public String info_html;
    }
}
