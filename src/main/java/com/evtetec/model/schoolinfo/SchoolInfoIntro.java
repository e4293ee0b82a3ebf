/*
 * Holds a school's names, cooperation text, address, feature tags and rankings, and reports itself
 * as the intro section body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.OFRKeyNameValueModel;

import java.util.List;

public class SchoolInfoIntro implements ISchoolInfoBody {
    public String en_name;
    public String cn_name;
    public String cooperation;
    public String address;
    public List<String> feature;
    public List<OFRKeyNameValueModel> rankings;


    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_INTRO;
    }
}
