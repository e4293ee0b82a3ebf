package com.evtetec.model.purpose;

/**
 * One selected subject of a school; subject_id is an int here, while Purpose keeps category_id as
 * a String.
 */
public class PurposeInfo$SelectedMajor {
    public int template_id;//模版id
    public String template_name;//模版名称
    public int subject_id;//专业id
    public String cname;//专业中文名称
    public String ename;//专业英文名称
    public int cart_id;//购物车id
    public int school_id;

    public PurposeInfo$SelectedMajor(int template_id, String template_name, int subject_id, String cname, String ename, int cart_id, int school_id) {
        this.template_id = template_id;
        this.template_name = template_name;
        this.subject_id = subject_id;
        this.cname = cname;
        this.ename = ename;
        this.cart_id = cart_id;
        this.school_id = school_id;
    }
}
