/*
 * Holds the single email address, set in the constructor.
 */
package com.evtetec.model.mail;

public class MailRegisterParams {
    public String email;
    public MailRegisterParams(String email) {
        this.email = email;
    }
}
