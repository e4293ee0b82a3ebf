/*
 * Holds a uid, a token and an int sid together in one object with public fields.
 */
package com.evtetec.offer.schooltimeline.model;

public class SchoolTimeLineParams {
    public String uid;
    public String token;
    public int sid;

    public SchoolTimeLineParams(String uid, String token, int sid){
        this.uid = uid;
        this.token = token;
        this.sid = sid;
    }
}
