package com.evtetec.model.purpose;

/**
 * is_recommend is a boolean here, while Purpose stores it as an int.
 */
public class SelectPurpose$SelectDeletePurpose {
    public int school_id;
    public String subject_id;
    public int template_id;
    public boolean is_recommend;
    public SelectPurpose$SelectDeletePurpose(int school_id, String subject_id, int template_id, boolean is_recommend) {
        this.school_id = school_id;
        this.subject_id = subject_id;
        this.template_id = template_id;
        this.is_recommend=is_recommend;
    }
}
