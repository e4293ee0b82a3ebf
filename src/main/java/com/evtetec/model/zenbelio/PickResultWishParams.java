/*
 * Bundles seven values, ids as strings plus a recommend flag and an int evaluate, all set by one
 * constructor in declaration order.
 */
package com.evtetec.model.zenbelio;

/**
 * 结果页添加志愿需要传递的参数
 */
public class PickResultWishParams {

    public String subject_id; //冲刺：1 核心：2
    public boolean is_recommend;
    public String school_id;
    public String parent_subject_id;
    public String template_id;
    public String country_id;
    /**
     * An int, unlike the string id fields, and not range-checked here.
     */
    public int evaluate;

    public PickResultWishParams(String subject_id, boolean is_recommend, String school_id, String parent_subject_id, String template_id, String country_id, int evaluate) {
        this.subject_id = subject_id;
        this.is_recommend = is_recommend;
        this.school_id = school_id;
        this.parent_subject_id = parent_subject_id;
        this.template_id = template_id;
        this.country_id = country_id;
        this.evaluate = evaluate;
    }
}
