/*
 * Holds one star tag with an index, a display value and a tag id, all strings set by the
 * constructor.
 */
package com.evtetec.model.consultant;

/**
 * 咨询顾问星级tag
 */

public class ConsultantStarTag {

    public String index;
    public String value;
    public String tag_id;

    public ConsultantStarTag(String index, String value, String tag_id) {
        this.index = index;
        this.value = value;
        this.tag_id = tag_id;
    }
}
