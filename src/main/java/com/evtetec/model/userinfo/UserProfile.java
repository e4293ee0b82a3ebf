package com.evtetec.model.userinfo;

import a5.c_2;

public class UserProfile {
    @c_2("avatar_url")
    public String avatarUrl;
    public String username;

    /**
     * Both values are stored as given, with no null check.
     */
    public UserProfile(String avatarUrl, String username) {
        this.avatarUrl = avatarUrl;
        this.username = username;
    }
}
