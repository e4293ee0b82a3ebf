/*
 * Wraps a list of school-and-subject entries to delete or to add. The add entry extends the delete
 * entry with a parent subject id.
 */
package com.evtetec.model.purpose;

import java.util.List;

/**
 * The bound lets one wrapper type hold either plain delete entries or SelectAddPurpose entries.
 */
public class SelectPurpose<T extends SelectPurpose.SelectDeletePurpose> {
    public List<T> purposes;

    public SelectPurpose(List<T> purposes) {
        this.purposes = purposes;
    }

    public static class SelectAddPurpose extends SelectDeletePurpose{
        public String parent_subject_id;

        public SelectAddPurpose(int school_id, String subject_id,int template_id, boolean is_recommend,String parent_subject_id) {
            super(school_id, subject_id,template_id, is_recommend);
            this.parent_subject_id = parent_subject_id;
        }
    }

    /**
     * Here subject_id is a String and is_recommend is a boolean, whereas Purpose stores
     * is_recommend as an int.
     */
    public static class SelectDeletePurpose {
        public int school_id;
        public String subject_id;
        public int template_id;
        public boolean is_recommend;
        public SelectDeletePurpose(int school_id, String subject_id, int template_id, boolean is_recommend) {
            this.school_id = school_id;
            this.subject_id = subject_id;
            this.template_id = template_id;
            this.is_recommend=is_recommend;
        }
    }
}
