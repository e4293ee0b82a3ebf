/*
 * Carries the values for rating a consultant: the advisor's id, photo, name and type, a comment, a
 * level, a bs_id and the chosen tag ids, all as strings.
 */
package com.evtetec.model.consultant;

import java.util.List;

/**
 * 咨询顾问评分 入参
 */

public class ConsultantScoreParams {

    public String advisor_id;
    public String advisor_photo;
    public String advisor_name;
    public String advisor_type;
    public String advisor_comments;
    public String advisor_level;
    public String bs_id;
    public List<String> tag_ids;

    /**
     * Each field is set from the parameter of the same name; since all are strings except tag_ids,
     * swapped arguments compile without error.
     */
    public ConsultantScoreParams(String advisor_id, String advisor_photo, String advisor_name, String advisor_type, String advisor_comments, String advisor_level, String bs_id, List<String> tag_ids) {
        this.advisor_id = advisor_id;
        this.advisor_photo = advisor_photo;
        this.advisor_name = advisor_name;
        this.advisor_comments = advisor_comments;
        this.advisor_level = advisor_level;
        this.tag_ids = tag_ids;
        this.bs_id = bs_id;
        this.advisor_type = advisor_type;
    }
}
