/*
 * Tab style for the unselected state: a color and one image per screen density.
 */
package com.evtetec.model.home;

public class Normal {
    public String color;
    public String image_mdpi;
    public String image_hdpi;
    public String image_xhdpi;
    public String image_xxhdpi;
}
