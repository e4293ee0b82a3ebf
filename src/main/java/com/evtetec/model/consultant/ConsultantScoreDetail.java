/*
 * Holds what a consultant rating needs: a tip, the Advisor being rated, a bs_id and a list of Star
 * levels, each with a message and its own ConsultantStarTag list. Advisor and Star are non-static
 * inner classes, so Java code must create them through an enclosing instance, as in detail.new
 * Advisor(...).
 */
package com.evtetec.model.consultant;

import java.util.List;

/**
 * 咨询顾问评分
 */
public class ConsultantScoreDetail {

    public String tip;
    public Advisor advisor;
    public List<Star> stars;
    public String bs_id;

    /**
     * Takes bs_id before stars, the reverse of the field order, so positional calls must follow
     * this parameter list.
     */
    public ConsultantScoreDetail(String tip, Advisor advisor, String bs_id, List<Star> stars) {
        this.tip = tip;
        this.advisor = advisor;
        this.stars = stars;
        this.bs_id = bs_id;
    }

    public class Advisor {
        public String advisor_name;
        public String advisor_id;
        public String advisor_photo;
        public String advisor_type;

        /**
         * Arguments come as photo, id, name, type, unlike the field order name, id, photo, type;
         * mixing them up still compiles because all four are strings.
         */
        public Advisor(String advisor_photo, String advisor_id, String advisor_name, String advisor_type) {
            this.advisor_photo = advisor_photo;
            this.advisor_id = advisor_id;
            this.advisor_name = advisor_name;
            this.advisor_type = advisor_type;
        }
    }

    public class Star {
        public String star_level;
        public String star_msg;
        public List<ConsultantStarTag> star_tag;

        public Star(String star_level, String star_msg, List<ConsultantStarTag> star_tag) {
            this.star_level = star_level;
            this.star_msg = star_msg;
            this.star_tag = star_tag;
        }
    }
}
