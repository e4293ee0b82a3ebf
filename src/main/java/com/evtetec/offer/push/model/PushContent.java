/*
 * Public-field model that OfferPushReceiver parses JSON push messages into.
 */
package com.evtetec.offer.push.model;

public class PushContent {
    public int pushtype;
    public String uid;
    public long pushtime;
    public String content;
}
