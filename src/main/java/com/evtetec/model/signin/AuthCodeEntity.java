/*
 * Request body for asking for a verification code: phone number, region, delivery type and the
 * purpose in auth_src. The fields are package-private, so only code in this package or a
 * reflection-based serializer reads them.
 */
package com.evtetec.model.signin;

public class AuthCodeEntity {

    String mobile;
    String region;
    String type;
    String graph_key;//图形验证码key
    String graph_code;//图形验证码值
    String auth_src;//验证码用途

    /**
     * Leaves graph_key and graph_code null, for requests sent without an image captcha.
     */
    public AuthCodeEntity(String mobile, String region, String type, String authSrc) {
        this.mobile = mobile;
        this.region = region;
        this.type = type;
        auth_src = authSrc;
    }


    /**
     * Use this form when an image captcha has been shown, passing its key and the typed code.
     */
    public AuthCodeEntity(String mobile, String region, String type, String graph_key, String graph_code, String auth_src) {
        this.mobile = mobile;
        this.region = region;
        this.type = type;
        this.graph_key = graph_key;
        this.graph_code = graph_code;
        this.auth_src = auth_src;
    }
}
