/*
 * Describes a user: ids and name, token, contact data, a UserStatus of flags, the bound apply
 * mailbox read from the JSON key user_apply_email_object, and VIP data held both as the int vip
 * and as a list of Vip entries.
 */
package com.evtetec.model;

import com.google.gson.annotations.SerializedName;

import com.evtetec.model.vip.Vip;

import java.util.List;

public class UserInfo {

    public String uid;
    public String username;

    @Deprecated
    public String nickname;

    public String token;
    public String mobile;
    public String region;
    public String avatar;

    public UserStatus status;
    public int vip;
    public @SerializedName("user_apply_email_object")
    UserMailBox userMailBox;
    public boolean is_register;
    public boolean is_mine;
    public List<Vip> vips;

    /**
     * Prints identity, contact, status, mailbox and is_register. vip, is_mine and vips are left
     * out, and nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", token='" + token + '\'' +
                ", mobile='" + mobile + '\'' +
                ", region='" + region + '\'' +
                ", avatar='" + avatar + '\'' +
                ", status=" + status + '\'' +
                ", userMailBox='" + userMailBox + '\'' +
                ", is_register='" + is_register +
                '}';
    }
}
