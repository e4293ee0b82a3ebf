/*
 * Parameters holding a url to open and the title to show.
 */
package com.evtetec.model.js;

public class OpenParams {
    public String url;
    public String title;
}
