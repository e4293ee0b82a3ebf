/*
 * Pairs an avatar URL, which Gson maps to the JSON key avatar_url, with a username.
 */
package com.evtetec.model.userinfo;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("avatar_url")
    public String avatarUrl;
    public String username;

    public UserProfile(String avatarUrl, String username) {
        this.avatarUrl = avatarUrl;
        this.username = username;
    }
}
