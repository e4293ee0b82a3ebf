/*
 * Models one page that compares two schools. The schools, vote and counselors blocks each hold a
 * left side and a right side, and opinions adds a list of topics whose left and right values are
 * plain strings.
 */
package com.evtetec.model.school;

import com.evtetec.model.ShareInfo;
import com.evtetec.model.apply.Banner;

import java.util.List;

/**
 * Every nested class is non-static, so creating one needs an enclosing SolnoTiaInfo instance.
 */
public class SolnoTiaInfo {

    public String id;

    public Banner banner;

    public Schools schools;

    public class Schools {
        public SchoolInfoLeftOrRight left;
        public SchoolInfoLeftOrRight right;
    }

    /**
     * Holds one side of the schools block. Each side carries its own Video with a picture, a time,
     * share info and a link.
     */
    public class SchoolInfoLeftOrRight {
        public String school_id;
        public Video video;
        public String logo_url;
        public String cn_name;
    }

    public class Video {
        public String pic_url;
        public String video_time;
        public ShareInfo share_info;
        public String link_url;
    }

    public Vote vote;

    /**
     * The rule and title sit beside separate left and right sides, and each side keeps its own int
     * vote count and its own is_voted flag.
     */
    public class Vote {
        public String title;
        public String rule;

        public SolnoTiaLeftOrRight left;
        public SolnoTiaLeftOrRight right;
    }

    public class SolnoTiaLeftOrRight {

        public String school_id;
        public int votes;
        public String logo_url;
        public boolean is_voted;
    }

    public Opinions opinions;

    public class Opinions {

        public List<Topic> topics;
        public Counselors counselors;
    }

    public class Counselors {

        public CounselorsLeftOrRight left;
        public CounselorsLeftOrRight right;
    }

    public class CounselorsLeftOrRight {
        public String avatar;
        public String name;
        public String desc;
    }

    /**
     * Each topic gives one title and a string for each side, following the left and right layout
     * of the rest of the page.
     */
    public class Topic {

        public String title;

        public String left;
        public String right;
    }
}
