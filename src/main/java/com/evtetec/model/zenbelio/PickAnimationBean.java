package com.evtetec.model.zenbelio;

/**
 * 用于设置页面动画和结果动画的js对象
 */
public class PickAnimationBean {

    /**
     * degree : 本科
     * country : 日本
     * major : 化学
     * school_name : 东京大学,仅显示6个字
     * total_aplly_count : 1029
     * the_same_apply_count : 100
     */

    public String degree;
    public String country;
    public String major;
    public String school_name;	/* 学校名 */
    /**
     * Both counts are ints, so an unset count reads as 0 rather than null.
     */
    public int total_aplly_count; /* 同国家其他同学申请的数量 */
    public int the_same_apply_count; /* 同国家同专业其他同学申请的数量 */

    
}
