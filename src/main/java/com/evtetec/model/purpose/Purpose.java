/*
 * Describes one chosen school entry, which ties a template and category to a country and a school
 * with its icon and link, and can be marked for deletion.
 */
package com.evtetec.model.purpose;

public class Purpose {
    public int template_id;//模版id
    public String template_name;//模版名称
    public String category_id;//专业id
    public String category_name;//专业名称
    public int country_id;//国家id
    public String country_name;//国家名称
    public int is_recommend;//是否是推荐学校
    public String school_cname;//学校中文名称
    public int school_id;//学校id
    public String icon100;//缩略图
    public String school_url;//链接
    /**
     * The constructor does not set this flag, so every new instance starts with isDelete false.
     */
    public boolean isDelete;

    /**
     * Takes eleven values in this order; PurposeMajor passes them through from another Purpose in
     * the same order.
     */
    public Purpose(int template_id, String template_name, String category_id, String category_name, int country_id, String country_name, int is_recommend, String school_cname, int school_id, String icon100, String school_url) {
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
