/*
 * Wraps a single suffix string, set in the constructor.
 */
package com.evtetec.model.mail;

public class MailBoxSuffix {
    public String suffix;
    public MailBoxSuffix(String suffix){
        this.suffix = suffix;
    }
}
