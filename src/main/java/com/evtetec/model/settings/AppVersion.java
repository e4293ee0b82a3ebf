/*
 * Carries an API version string and a client identifier, both set together when the object is
 * constructed.
 */
package com.evtetec.model.settings;

public class AppVersion {

    public String apiversion;

    /**
     * 客户端标识
     */
    public String ua;

    public AppVersion(String apiversion, String ua) {
        this.apiversion = apiversion;
        this.ua = ua;
    }
}
