/*
 * Holds a school's introduction entries as key-name-value items, and reports itself as the
 * intro-link section body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.OFRKeyNameValueModel;

import java.util.List;

public class SchoolInfoIntroLink implements ISchoolInfoBody {
    public String school_id;
    public List<OFRKeyNameValueModel> introductions;


    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_INTRO_LINK;
    }

}
