/*
 * One bottom tab: title plus its Normal and Selected appearance.
 */
package com.evtetec.model.home;

public class BottomIcon {
    public String title;
    public Normal normal;
    public Selected selected;
}
