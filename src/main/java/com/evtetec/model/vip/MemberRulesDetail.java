/*
 * Holds the HTML body of one membership rule detail page.
 */
package com.evtetec.model.vip;

public class MemberRulesDetail {
    public String content_html;
}
