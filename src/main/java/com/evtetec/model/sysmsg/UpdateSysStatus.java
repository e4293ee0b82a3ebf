/*
 * Carries uid and token with a single id, all strings set once at construction.
 */
package com.evtetec.model.sysmsg;

public class UpdateSysStatus {

    public String uid;

    public String token;

    public String id;

    public UpdateSysStatus(String uid, String token, String id) {
        this.uid = uid;
        this.token = token;
        this.id = id;
    }
}
