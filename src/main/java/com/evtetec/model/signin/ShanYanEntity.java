/*
 * Gson fills access_token from the JSON key token, not from access_token.
 */
package com.evtetec.model.signin;

import com.google.gson.annotations.SerializedName;

public class ShanYanEntity {

    @SerializedName("token")
    public String access_token;

}
