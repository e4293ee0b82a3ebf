/*
 * Carries a uid, a token and an int school id together as one value object.
 */
package com.evtetec.offer.paydetail.model;

public class PayOrder {
    public String uid;
    public String token;
    public int sid;

    public PayOrder(String uid, String token, int sid) {
        this.uid = uid;
        this.token = token;
        this.sid = sid;
    }
}
