/*
 * Holds one child entry of a CardDetails.ItemCardGroup: Chinese and English major and school
 * names, a course name, status, action and recommendation text, fee data, an order id and an
 * update time. Every field is public and plain, so callers read and set them directly. The
 * ACTION_KEY_ constants are the string values this class defines for action_key.
 */
package com.evtetec.model.apply;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ItemCardChild implements CardDetails.IItemCardChild {
    public String major_cname;
    public String major_ename;
    public String school_cname;
    public String school_ename;
    public String course_ename;
    public String status;
    public String action_text;
    public String action_key;
    public ApplyFee apply_fee;
    public String status_text;
    public String recommend_text;
    public int recommend_status;

    public String order_id;

    public String update_time;

    // constant for action_key
    public static final String ACTION_KEY_CONFIRM_SCHOOL = "confirm_school"; // 确认选校
    public static final String ACTION_KEY_CONFIRM_MATERIAL = "confirm_material"; // 确认材料
    public static final String ACTION_KEY_VIEW_MATERIAL = "view_material"; // 查看材料

    /**
     * SOURCE retention drops this annotation at compile time, so it is absent from class files and
     * runtime reflection, and it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionKeyType{}


    /**
     * Fee state nested in each entry: a paid flag, its display text, and a Params holder whose
     * only field is biz_order_id.
     */
    public static class ApplyFee {
        public boolean paid;
        public String paid_text;
        public Params params;

        public static class Params {
            public String biz_order_id;
        }
    }
}
