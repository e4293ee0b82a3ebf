/*
 * Holds one list entry with a title, comment and vote counts kept as strings, and its schools.
 * PKSchool is non-static.
 */
package com.evtetec.model.school;

import java.util.List;

public class SolnoTiaListItemInfo {

    public String id;
    public String title;
    public String comment_num;
    public String vote_num;

    public List<PKSchool> schools;

    public class PKSchool {
        public String cn_name;
        public String logo_url;
    }
}
