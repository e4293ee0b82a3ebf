package com.evtetec.model.purpose;

/**
 * Holds two icon URL strings for a school; either may be null.
 */
public class PurposeInfo$ImgUrl {
    public String icon100;
    public String icon130_50;

    public PurposeInfo$ImgUrl(String icon100, String icon130_50) {
        this.icon100 = icon100;
        this.icon130_50 = icon130_50;
    }
}
