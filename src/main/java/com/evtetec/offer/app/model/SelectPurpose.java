/*
 * A list of school/subject purposes whose element type is bounded by SelectDeletePurpose. This
 * lets one wrapper carry either base entries or SelectAddPurpose entries.
 */
package com.evtetec.offer.app.model;

import java.util.List;

public class SelectPurpose<T extends SelectPurpose.SelectDeletePurpose> {

    public List<T> purposes;

    public SelectPurpose(List<T> list){
        this.purposes = list;
    }

    /**
     * Adds parent_subject_id to the four base fields and passes those four fields to the parent
     * constructor.
     */
    public static class SelectAddPurpose extends SelectDeletePurpose{

        public SelectAddPurpose(int schoolId, String subjectId, int templateId, boolean isRecommend, String parentSubjectId){
            super(schoolId, subjectId, templateId, isRecommend);
            this.parent_subject_id = parentSubjectId;
        }

        public String parent_subject_id;
    }

    public static class SelectDeletePurpose{
        public SelectDeletePurpose(int schoolId, String subjectId, int templateId, boolean isRecommend){
            this.school_id = schoolId;
            this.subject_id = subjectId;
            this.template_id = templateId;
            this.is_recommend = isRecommend;
        }

        public int school_id;
        public String subject_id;
        public int template_id;
        public boolean is_recommend;
    }
}
