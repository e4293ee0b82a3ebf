/*
 * Holds the auth_key string that comes back when a verification code is requested.
 */
package com.evtetec.model.signin;

public class AuthCode {

    public String auth_key;

}
