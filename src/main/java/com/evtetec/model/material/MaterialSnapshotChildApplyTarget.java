/*
 * Apply-target entry of a material snapshot holding school and major names and a logo, filled one
 * key at a time.
 */
package com.evtetec.model.material;

import android.text.TextUtils;

public class MaterialSnapshotChildApplyTarget implements MaterialSnapshotItem.IItem{
    public String school_logo;
    public String major_cname;
    public String school_cname;
    public String major_ename;
    public String school_ename;

    /**
     * Null or empty keys return at once and unmatched keys are ignored, e.g. a key of "rank"
     * changes nothing.
     */
    public void setAttribute(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        switch (key){
            case "school_cname":
                school_cname = value;
                break;
            case "school_ename":
                school_ename = value;
                break;
            case "major_cname":
                major_cname = value;
                break;
            case "major_ename":
                major_ename = value;
                break;
            case "school_logo":
                school_logo = value;
        }
    }
}
