/*
 * Bundles uid, token and sid into one object, each set once by the constructor.
 */
package com.evtetec.model.school;

public class SchoolTimeLineParams {
    public String uid;
    public String token;
    public String sid;

    public SchoolTimeLineParams(String uid, String token, String sid) {
        this.uid = uid;
        this.token = token;
        this.sid = sid;
    }
}
