/*
 * Introduction section of a school's info. It is one of the ISchoolInfoBody variants, which are
 * told apart by the integer from getSchoolInfoBodyType.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.schoolinfo.SchoolInfoContent.CityBean;

public class SchoolInfoIntroduction implements ISchoolInfoBody {
    public String      schoolNameCN;
    public CityBean    schoolCityBean;
    public String      schoolIntro;
    public String      schoolDetailUrl;

    public SchoolInfoIntroduction(String schoolNameCN, CityBean schoolCityBean, String
            schoolIntro, String
                                          schoolDetailUrl) {
        this.schoolNameCN = schoolNameCN;
        this.schoolCityBean = schoolCityBean;
        this.schoolIntro = schoolIntro;
        this.schoolDetailUrl = schoolDetailUrl;
    }

    /**
     * The body classes shown return 1, 2 and 4, so this fixed tag is what distinguishes the
     * introduction from them.
     */
    @Override
    public int getSchoolInfoBodyType() {
        return 1;
    }
}
