/*
 * Defines the contract for school-page section bodies. Each implementation reports an integer type
 * code from the constants here, so callers can tell section kinds apart by number and not by class
 * checks.
 */
package com.evtetec.model.schoolinfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ISchoolInfoBody {
    int SCHOOL_INFO_SHARE = 0;
    int SCHOOL_INFO_PHOTO = 1;
    int SCHOOL_INFO_INTRO = 2;
    int SCHOOL_INFO_INTRO_LINK = 3;
    int SCHOOL_INFO_MOMENT = 4;
    int SCHOOL_INFO_ALUMNI = 5;
    int SCHOOL_INFO_ADVANTAGE_SUBJECTS = 6;
    int SCHOOL_INFO_APPLY = 7;
    int SCHOOL_INFO_OFFER_SPECIALIST = 8;
    int SCHOOL_INFO_CLASSMATES = 9;
    int SCHOOL_INFO_DYNAMICS = 10;
    int SCHOOL_INFO_END = 11;
    int SCHOOL_INFO_MOTTO = 12;
    int SCHOOL_INFO_MINI = 13;
    int SCHOOL_INFO_COURSE = 14;
    int SCHOOL_INFO_PK = 15;

    /**
     * Each implementation shown in this package returns one fixed constant, whatever its field
     * values are.
     */
    @Type
    int getSchoolInfoBodyType();

    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }


}
