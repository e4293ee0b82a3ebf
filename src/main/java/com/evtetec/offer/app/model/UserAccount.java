/*
 * Login credentials. Gson maps loginName to the "login_name" key, while password keeps its field
 * name.
 */
package com.evtetec.offer.app.model;

import com.google.gson.annotations.SerializedName;

public class UserAccount {
    @SerializedName("login_name")
    public String loginName;
    public String password;

    public UserAccount(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }
}
