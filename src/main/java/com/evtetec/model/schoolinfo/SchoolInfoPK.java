/*
 * Holds a list of banners, and reports itself as the PK section body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.apply.Banner;

import java.util.List;

public class SchoolInfoPK implements ISchoolInfoBody {

    public List<Banner> pk_list;







    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_PK;
    }
}
