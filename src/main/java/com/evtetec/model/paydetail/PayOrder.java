/*
 * Holds the uid, token and sid strings, all set together by the constructor.
 */
package com.evtetec.model.paydetail;

public class PayOrder {

    public String uid;
    public String token;
    public String sid;

    public PayOrder(String uid, String token, String sid) {
        this.uid = uid;
        this.token = token;
        this.sid = sid;
    }
}
