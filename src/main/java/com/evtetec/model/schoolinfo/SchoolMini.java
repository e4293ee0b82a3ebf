/*
 * Pairs a task with a picture URL, and reports itself as the mini section body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.Task;

public class SchoolMini implements ISchoolInfoBody {

    public Task task;

    public String pic_url;



    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_MINI ;
    }
}
