/*
 * Holds four public string fields of a push registration, all assigned by the constructor and
 * still writable afterwards.
 */
package com.evtetec.offer.push.model;

public class PushChannel {
    public String uid;
    public String token;

    public String userId;
    public String channelId;

    public PushChannel(String uid, String token, String userId, String channelId) {
        this.uid = uid;
        this.token = token;
        this.userId = userId;
        this.channelId = channelId;
    }
}
