/*
 * Holds one school entry with its template, category, country, names, image URLs and the majors
 * chosen for it. SelectedMajor describes one chosen major with its cart ID, and ImgUrl holds two
 * icon URLs. The constructor stores the list and image objects as given, so they may be null.
 */
package com.evtetec.offer.purpose.model;

import java.util.List;

public class PurposeInfo {

    /**
     * Carries its own template_id and school_id, so one major can be matched to its template and
     * school without the enclosing entry.
     */
    public static class SelectedMajor {
        /**
         * 申请计划模板ID
         */
        public int template_id;

        public String template_name;
        /**
         * 专业ID
         */
        public int subject_id;
        /**
         * 专业中文名
         */
        public String cname;
        /**
         * 专业英文名
         */
        public String ename;
        /**
         * 购物车ID
         */
        public int cart_id;
        /**
         * 学校ID
         */
        public int school_id;

        public SelectedMajor(int template_id, String template_name, int subject_id, String cname, String ename, int cart_id, int school_id) {
            this.template_id = template_id;
            this.template_name = template_name;
            this.subject_id = subject_id;
            this.cname = cname;
            this.ename = ename;
            this.cart_id = cart_id;
            this.school_id = school_id;
        }
    }

    public String template_name;

    public int template_id;

    public int category_id;
    public String category_name;

    //国家
    public int country_id;

    //国家
    public String country_name;

    public int is_recommend;

    /**
     * 已选择专业
     */
    public List<SelectedMajor> selected_subject_list;
    /**
     * 中文名
     */
    public String cname;
    /**
     * 英文名
     */
    public String ename;

    /**
     * Set from the constructor argument and may be null, so callers reading icon URLs must check
     * it.
     */
    public ImgUrl image;

    public static class ImgUrl {
        public String icon100;
        public String icon130_50;

        public ImgUrl(String icon100, String icon130_50) {
            this.icon100 = icon100;
            this.icon130_50 = icon130_50;
        }
    }

    /**
     * 学校ID
     */
    public int school_id;

    /**
     * 学校链接
     */
    public String school_url;

    public PurposeInfo(int template_id, String template_name, int category_id, String category_name, int country_id, String country_name, int is_recommend, String cname, String ename, int school_id, String school_url, ImgUrl image, List<SelectedMajor> selected_subject_list) {
        this.template_id = template_id;
        this.template_name = template_name;
        this.category_id = category_id;
        this.category_name = category_name;
        this.country_id = country_id;
        this.country_name = country_name;
        this.is_recommend = is_recommend;
        this.cname = cname;
        this.ename = ename;
        this.school_id = school_id;
        this.school_url = school_url;
        this.image = image;
        this.selected_subject_list = selected_subject_list;
    }
}
