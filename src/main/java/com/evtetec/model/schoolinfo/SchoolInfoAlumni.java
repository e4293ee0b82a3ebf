/*
 * Holds key-name-value entries under the famous field, and reports itself as the alumni section
 * body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.OFRKeyNameValueModel;

import java.util.List;

public class SchoolInfoAlumni implements ISchoolInfoBody {
    public List<OFRKeyNameValueModel> famous;


    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_ALUMNI;
    }
}
