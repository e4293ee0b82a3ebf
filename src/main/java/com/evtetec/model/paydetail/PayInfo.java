/*
 * Carries the amounts and names for one payment request, filled only through the seven-argument
 * constructor.
 */
package com.evtetec.model.paydetail;

public class PayInfo {
    public int id; /* 支付申请id */
    public String price; /* 申请价格(美元) */
    public String major_name; /* 专业名 */
    public String school_name; /* 学校名 */
    public double total; /* 需要支付的钱 */
    public String currency; /* 当前支付货币单位 */
    public double exchange_rate; /* 汇率 */

    /**
     * Argument order differs from field order: school_name comes second, and exchange sets
     * exchange_rate.
     */
    public PayInfo(int id, String school_name, double exchange, String price
            , String major_name, double total, String currency) {
        this.id = id;
        this.school_name = school_name;
        this.exchange_rate = exchange;
        this.price = price;
        this.major_name = major_name;
        this.total = total;
        this.currency = currency;
    }
}
