/*
 * Holds a uid, a token and a type that should take one of the three PAY_TYPE values, 1, 2 or 3.
 */
package com.evtetec.model.paylist;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付列表类型
 */
public class PayListType {
    /**
     * SOURCE retention drops this marker at compile time, so nothing checks type at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {}

    // 未申请
    public static final int PAY_TYPE_UNAPPLY = 1;
    // 已申请
    public static final int PAY_TYPE_APPLIED = 2;
    // 我的offer
    public static final int PAY_TYPE_MYOFFER = 3;

    public String uid;
    public String token;
    public int type; // 参照@PayType

    public PayListType(String uid, String token, int type) {
        this.uid = uid;
        this.token = token;
        this.type = type;
    }


}
