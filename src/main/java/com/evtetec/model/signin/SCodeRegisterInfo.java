/*
 * All seven fields are Strings, status included, and the single constructor takes them in the
 * order uid, token, username, mobile, user_avatar, status, extraurl. Swapping two arguments
 * therefore compiles without any warning.
 */
package com.evtetec.model.signin;

/**
 * 注册返回的用户信息
 */

public class SCodeRegisterInfo {

    public String uid;

    public String token;

    public String username;

    public String mobile;

    public String user_avatar;

    public String status;

    public String extraurl;

    public SCodeRegisterInfo(String uid, String token, String username, String mobile, String user_avatar, String status, String extraurl) {
        this.uid = uid;
        this.token = token;
        this.username = username;
        this.mobile = mobile;
        this.user_avatar = user_avatar;
        this.status = status;
        this.extraurl = extraurl;
    }

}
