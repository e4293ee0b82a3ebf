/*
 * Holds a school id and a list of media items, and reports itself as the moment section body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.media.MediaPlayBean;

import java.util.List;

public class SchoolInfoMoment implements ISchoolInfoBody {
    public String school_id;
    public List<MediaPlayBean> the_moment;

    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_MOMENT;
    }
}
