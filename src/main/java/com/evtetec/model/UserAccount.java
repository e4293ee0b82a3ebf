/*
 * Login credentials pair. Gson maps loginName to the JSON key login_name, while password keeps its
 * own field name.
 */
package com.evtetec.model;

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
