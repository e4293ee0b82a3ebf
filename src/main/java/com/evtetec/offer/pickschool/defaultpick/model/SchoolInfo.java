/*
 * Describes one school for display, with names, fee and area text, a URL, ids, an in_dc_cart
 * value, an image set and a list of rankings. SchoolInfo and its nested Ranking and Image all
 * implement Serializable, so a whole instance, rankings list included, can be put in an Intent
 * extra, as SearchSchoolActivity does when opening details.
 */
package com.evtetec.offer.pickschool.defaultpick.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolInfo implements Serializable {
    public String highlight_tips;
    public String rec_reason;
    public String fee_text;
    public String area_text;
    public String ename;
    public String cname;
    public String school_url;
    public int school_id;
    public int template_id;
    public int in_dc_cart;
    /**
     * Kept as a String here, while SchoolEntity carries category_id as an int.
     */
    public String category_id;
    public String category_name;
    public Image image;
    public ArrayList<Ranking> ranking;

    /**
     * The parameter order differs from the field order, so callers must follow this list and not
     * the declarations; ename comes fourth and category_id second to last.
     */
    public SchoolInfo(String highlight_tips, String rec_reason, String fee_text, String ename, int in_dc_cart, int template_id, int school_id, String school_url, String cname, String area_text, Image image, ArrayList<Ranking> ranking, String category_id, String category_name) {
        this.highlight_tips = highlight_tips;
        this.rec_reason = rec_reason;
        this.fee_text = fee_text;
        this.ename = ename;
        this.in_dc_cart = in_dc_cart;
        this.template_id = template_id;
        this.school_id = school_id;
        this.school_url = school_url;
        this.cname = cname;
        this.area_text = area_text;
        this.image = image;
        this.ranking = ranking;
        this.category_id = category_id;
        this.category_name = category_name;
    }

    public static class Ranking implements Serializable{
        public int idx;
        public String name;
        public String key;

        public Ranking(int idx, String name, String key) {
            this.idx = idx;
            this.name = name;
            this.key = key;
        }
    }

    public static class Image implements Serializable {
        public String icon100;
        public String icon130_50;
        public String landscapes;

        public Image(String icon100, String icon130_50, String landscapes) {
            this.icon100 = icon100;
            this.icon130_50 = icon130_50;
            this.landscapes = landscapes;
        }
    }
}
