/*
 * Bundles a uid, a token and a list type. The three PAY_TYPE constants give the type values 1, 2
 * and 3. PayType is a source-retained annotation with no members, so it leaves no trace at run
 * time.
 */
package com.evtetec.offer.paylist.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PayListType {
    public String uid;
    public String token;
    /**
     * 1:未送签项目  2：已申请项目
     */
    public int type;

    public static final int PAY_TYPE_UNAPPLY = 1;
    public static final int PAY_TYPE_APPLIED = 2;
    public static final int PAY_TYPE_MYOFFER = 3;

    public PayListType(String uid, String token, int type) {
        this.uid = uid;
        this.token = token;
        this.type = type;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }
}
