/*
 * Pairs a mobile number with its region, both public and set once.
 */
package com.evtetec.model.signin;

public class AuthCodeParams {

    public String mobile;
    public String region;

    public AuthCodeParams(String mobile, String region) {
        this.mobile = mobile;
        this.region = region;
    }
}
