/*
 * Describes one chosen school as a plain data object, with nested types for its images and for the
 * majors picked under it. Unlike Purpose it holds both a Chinese and an English school name, and a
 * list of selected majors. Each of the three types only stores what its constructor is given and
 * has no other behaviour.
 */
package com.evtetec.model.purpose;

import java.util.List;

public class PurposeInfo {
    public int template_id;//模版id
    public String template_name;//模版名称
    public String category_id;//专业id
    public String category_name;//专业名称
    public int country_id;//国家id
    public String country_name;//国家名称
    public int is_recommend;//是否是推荐学校
    public String cname;//学校中文名称
    public String ename;//学校英文名称
    public int school_id;//学校id
    public String school_url;//链接
    /**
     * Image URLs are nested in PurposeInfo.ImgUrl rather than held as a flat icon100 string as in
     * Purpose.
     */
    public ImgUrl image;//缩略图
    public List<SelectedMajor> selected_subject_list;//选择的
    /**
     * Stores the given image object and list themselves rather than copies. Later changes the
     * caller makes to that list therefore show up here, and a null list stays null.
     */
    public PurposeInfo(int template_id, String template_name, String category_id, String category_name, int country_id, String country_name, int is_recommend, String cname, String ename, int school_id, String school_url, ImgUrl image, List<SelectedMajor> selected_subject_list) {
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

    /**
     * Pairs two icon URL strings for one school; both are stored as given and may be null.
     */
    public static class ImgUrl {
        public String icon100;
        public String icon130_50;

        public ImgUrl(String icon100, String icon130_50) {
            this.icon100 = icon100;
            this.icon130_50 = icon130_50;
        }
    }

    /**
     * One major chosen under a school. Here the major id is an int, while category_id in the
     * enclosing class is a String. Each entry carries its own template fields, school_id and
     * cart_id.
     */
    public static class SelectedMajor {
        public int template_id;//模版id
        public String template_name;//模版名称
        public int subject_id;//专业id
        public String cname;//专业中文名称
        public String ename;//专业英文名称
        public int cart_id;//购物车id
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
}
