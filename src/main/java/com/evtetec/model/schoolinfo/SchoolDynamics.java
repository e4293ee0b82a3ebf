/*
 * Carries a country's school news list with tag and count strings, and reports itself as the
 * dynamics section body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.news.NewsRecommendModel;

import java.util.List;

public class SchoolDynamics implements ISchoolInfoBody {
    public String country_id;
    public String country_name;
    public List<NewsRecommendModel> school_news;
    public String tag_id;
    public String count;


    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_DYNAMICS;
    }
}
