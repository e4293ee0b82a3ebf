/*
 * Holds the four string values of a mobile verification request: a number, a region, and an auth
 * key and code.
 */
package com.evtetec.offer.phoneveify.model;

public class VerifyMobileEntity {
    public String mobile;
    public String region;
    public String auth_key;
    public String auth_code;

    public VerifyMobileEntity(String mobile, String region, String auth_key, String auth_code) {
        this.mobile = mobile;
        this.region = region;
        this.auth_key = auth_key;
        this.auth_code = auth_code;
    }
}
