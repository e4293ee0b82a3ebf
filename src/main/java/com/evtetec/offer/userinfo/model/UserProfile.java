/*
 * Pairs an avatar URL, mapped by Gson to JSON key avatar_url, with a username stored under its own
 * field name.
 */
package com.evtetec.offer.userinfo.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户资料
 */
public class UserProfile
{
    public UserProfile(String imgUrl, String name)
    {
        avatarUrl = imgUrl;
        username = name;
    }

    @SerializedName("avatar_url") public String avatarUrl;
    public String username;
}
