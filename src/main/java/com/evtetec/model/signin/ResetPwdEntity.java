/*
 * Request body for resetting a password: the phone number and region, the new password, and the
 * key from the code request together with the code the user typed.
 */
package com.evtetec.model.signin;

public class ResetPwdEntity {


    String mobile;

    String region;

    String new_pwd;

    String auth_key;//获取验证码接口获取到的key

    String auth_code;//验证码

    public ResetPwdEntity(String mobile, String region, String new_pwd, String auth_key, String auth_code) {
        this.mobile = mobile;
        this.region = region;
        this.new_pwd = new_pwd;
        this.auth_key = auth_key;
        this.auth_code = auth_code;
    }
}
