/*
 * Holds one tag as three strings (its index, its value and a tag id), all set together by the
 * single constructor.
 */
package com.evtetec.model;

public class CommonTag {
    public String index;
    public String value;
    public String tag_id;

    public CommonTag(String index, String value, String tag_id) {
        this.index = index;
        this.value = value;
        this.tag_id = tag_id;
    }
}
