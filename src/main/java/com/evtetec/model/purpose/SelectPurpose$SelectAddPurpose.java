package com.evtetec.model.purpose;

/**
 * Same fields as a delete entry plus parent_subject_id, stored unchanged.
 */
public class SelectPurpose$SelectAddPurpose extends SelectPurpose$SelectDeletePurpose{
    public String parent_subject_id;

    public SelectPurpose$SelectAddPurpose(int school_id, String subject_id,int template_id, boolean is_recommend,String parent_subject_id) {
        super(school_id, subject_id,template_id, is_recommend);
        this.parent_subject_id = parent_subject_id;
    }
}
