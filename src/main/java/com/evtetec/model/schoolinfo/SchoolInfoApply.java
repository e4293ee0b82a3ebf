/*
 * Holds application timing and status strings, key-name-value details and an apply task, and
 * reports itself as the apply section body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.Task;

import java.util.List;

public class SchoolInfoApply implements ISchoolInfoBody {
    public String apply_days;
    public List<OFRKeyNameValueModel> apply_detail;
    public String open_date;
    public Task apply_now;
    public String apply_status;
    public String now_date;


    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_APPLY;
    }
}
