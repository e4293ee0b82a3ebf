/*
 * Holds a school's cover, name, intro, favorite flag and share URL with consult and serve tasks,
 * and reports itself as the share section body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.Task;

public class SchoolInfoShare implements ISchoolInfoBody {
    public String school_id;
    public String cover_url;
    public String cn_name;
    public String intro;
    public boolean has_favorite;
    public String share_url;
    public Task consult_task;
    public Task serve_task;


    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_SHARE;
    }
}
