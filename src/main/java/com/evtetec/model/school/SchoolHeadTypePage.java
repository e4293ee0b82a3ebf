/*
 * Pairs a list of school type key-value entries with a list of schools.
 */
package com.evtetec.model.school;

import com.evtetec.model.OFRKeyNameValueModel;

import java.util.List;

public class SchoolHeadTypePage {

    public List<OFRKeyNameValueModel> school_type;

    public List<School> school_list;
}
