/*
 * Describes one cell of the school page: a string cell_type naming its kind, a display title and
 * subtitle, and an attached section body. The string constants use the same names as the integer
 * codes in ISchoolInfoBody, so each cell kind matches one body class by name, for example
 * school_famous with SCHOOL_INFO_ALUMNI and SchoolInfoAlumni.
 */
package com.evtetec.model.schoolinfo;

public class SchoolInfoModel {
    public static final String SCHOOL_INFO_SHARE = "school_share";
    public static final String SCHOOL_INFO_PHOTO = "school_photo_album";
    public static final String SCHOOL_INFO_INTRO = "school_base_info";
    public static final String SCHOOL_INFO_INTRO_LINK="school_introduction";
    public static final String SCHOOL_INFO_MOMENT="school_moment";
    public static final String SCHOOL_INFO_ALUMNI = "school_famous";
    public static final String SCHOOL_INFO_ADVANTAGE_SUBJECTS="school_advantage_major";
    public static final String SCHOOL_INFO_APPLY="school_application";
    public static final String SCHOOL_INFO_OFFER_SPECIALIST="offer_model";
    public static final String SCHOOL_INFO_CLASSMATES="students_model";
    public static final String SCHOOL_INFO_DYNAMICS="news_model";
    public static final String SCHOOL_INFO_END="apply_model";
    /**
     * 学校motto
     */
    public static final String SCHOOL_INFO_MOTTO = "school_motto";
    public static final String SCHOOL_INFO_MINI = "mini_model";

    /**
     *   学校开课专业
     */
    public static final String SCHOOL_INFO_COURSE = "school_subject_recommend";
    /**
     *  去pk区域。
     */
    public static final String SCHOOL_INFO_PK = "pk";

    public String cell_type;
    public String title;
    public String sub_title;
    /**
     * The constructor leaves this null until setSchoolInfoBody or another assignment supplies a
     * body, so readers should expect null.
     */
    public ISchoolInfoBody school_info;

    public SchoolInfoModel(String cell_type, String title, String sub_title) {
        this.cell_type = cell_type;
        this.title = title;
        this.sub_title = sub_title;
    }

    public void setSchoolInfoBody(ISchoolInfoBody schoolInfo){
        school_info=schoolInfo;
    }
}
