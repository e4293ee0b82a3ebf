/*
 * Plain holder for privacy text: a title, two further title strings and the content.
 */
package com.evtetec.model;

public class PrivacyInfo {

    public String title;
    public String title1;
    public String title2;
    public String content;
}
