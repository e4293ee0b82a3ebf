/*
 * Three int counts of applications: unsent, sent and with an offer. As primitives they can never
 * be null.
 */
package com.evtetec.model.freeapply;

public class ApplyCount {

    /**
     * unsend : 1
     * send : 1
     * offer : 1
     */

    public int unsend;
    public int send;
    public int offer;

    public ApplyCount(int unsend, int send, int offer) {
        this.unsend = unsend;
        this.send = send;
        this.offer = offer;
    }
}
