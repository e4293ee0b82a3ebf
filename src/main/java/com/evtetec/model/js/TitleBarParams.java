/*
 * Carries only the text for a title bar.
 */
package com.evtetec.model.js;

public class TitleBarParams {
    public String title;
}
