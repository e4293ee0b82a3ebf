/*
 * Holds an array of PayListItem entries plus one PayCash record, each defined as a nested static
 * class with public fields.
 */
package com.evtetec.model.paylist;

/**
 * 支付列表
 */
public class PayList {
    /**
     * Array-style declaration after the name; the type is PayListItem[].
     */
    public PayListItem list[];
    public PayCash map;

    public static class PayListItem {
        public String biz_order_id;
        public String uid;
        public String sid;
        /**
         * created, modified and expired are longs, so values above the int range, such as
         * 9999999999, fit.
         */
        public long created;
        public long modified;
        public int paytype; // 支付类型（建议0、已申请1、红包2(预留)、 3签证、4留服、5现金）
        public String price;
        public long expired; // 9999999999为永不过期
        public String major_cname;
        public String major_ename;
        public String school_cname;
        public String school_ename;
        public String major_id;
        public int workflow;
        public String workflowname;
        public String order_id;
    }

    public static class PayCash {
        public String url; // 支付链接
        public String sid; // 订单号
        public String pay_status; //大图按钮
        public String cash_content; // 详情 大图按钮正下方
        public String cash_price; // 原价
        public String biz_order_id;
        public int pay_button;
    }

}
