/*
 * Holds one school chosen for an application plan: template, category, country, recommendation
 * flag, school name and id, icon and link, all as public mutable fields. The constructor sets
 * every field except isDelete, and PurposeMajor extends it with the fields of one major.
 */
package com.evtetec.offer.purpose.model;

public class Purpose {
    /**
     * 申请计划模板ID
     */
    public int template_id;
    public String template_name;

    public int category_id;
    public String category_name;

    //国家ID
    public int country_id;

    //国家
    public String country_name;

    /**
     * Not set by the constructor, so it starts false.
     */
    public boolean isDelete;

    /**
     * Stored as an int and copied unchanged by PurposeMajor.
     */
    public int is_recommend;

    /**
     * 中文名
     */
    public String school_cname;

    /**
     * 学校ID
     */
    public int school_id;

    /**
     * 学校图片
     */
    public String icon100;

    public String school_url;

    public Purpose(int template_id, String template_name, int category_id, String category_name, int country_id, String country_name, int is_recommend, String school_cname, int school_id, String icon100, String school_url) {
        this.template_id = template_id;
        this.template_name = template_name;
        this.category_id = category_id;
        this.category_name = category_name;
        this.country_id = country_id;
        this.country_name = country_name;
        this.is_recommend = is_recommend;
        this.school_cname = school_cname;
        this.school_id = school_id;
        this.icon100 = icon100;
        this.school_url = school_url;
    }
}
