/*
 * Same shape as Normal, holding the selected tab's color and density images.
 */
package com.evtetec.model.home;

public class Selected {
    public String color;
    public String image_mdpi;
    public String image_hdpi;
    public String image_xhdpi;
    public String image_xxhdpi;
}
