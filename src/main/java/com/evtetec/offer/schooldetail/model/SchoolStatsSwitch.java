/*
 * Two int constants for a school's purpose status, 0 and 1, plus a source-only annotation type for
 * marking such values.
 */
package com.evtetec.offer.schooldetail.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SchoolStatsSwitch {

    public static final int SCHOOL_ADD_PURPOSE_STATUS = 0;

    public static final int SCHOOL_UN_ADD_PURPOSE_STATUS = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SchoolPurposeStats {}
}
