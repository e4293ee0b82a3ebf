/*
 * Holds the HTML body of one visa material detail page.
 */
package com.evtetec.model.visa;

public class VisaMaterialDetail {
    public String content_html;
}
