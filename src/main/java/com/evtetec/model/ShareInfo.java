/*
 * Holds what a share needs: the target URL, a title, text content and a cover image URL.
 */
package com.evtetec.model;

public class ShareInfo {


    public String share_url;
    public String share_title;
    public String share_content;
    public String cover_url;
}
