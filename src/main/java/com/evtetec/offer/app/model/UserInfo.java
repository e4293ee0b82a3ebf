/*
 * Plain holder for user profile data and its nested UserStatus. ModifyAbroadWishActivity reads
 * status and handles it being null.
 */
package com.evtetec.offer.app.model;

public class UserInfo {
    public UserInfo(String uid, String username, String nickname, String token, String mobile, String region, String avatar, UserStatus status) {
        this.uid = uid;
        this.username = username;
        this.nickname = nickname;
        this.token = token;
        this.mobile = mobile;
        this.region = region;
        this.avatar = avatar;
        this.status = status;
    }

    public String uid;
    public String username;
    @Deprecated
    public String nickname;
    public String token;
    public String mobile;
    public String region;
    public String avatar;
    public UserStatus status;
}
