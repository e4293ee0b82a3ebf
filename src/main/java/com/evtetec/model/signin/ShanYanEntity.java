package com.evtetec.model.signin;

import a5.c_2;

public class ShanYanEntity {

    /**
     * ShanYanPostEntity copies access_token from here.
     */
    @c_2("token")
    public String access_token;

}
