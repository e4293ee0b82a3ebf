/*
 * Pairs a user with one comment and its praise fields. Comment is a non-static inner class, so
 * creating one needs an enclosing SchoolCommentInfo.
 */
package com.evtetec.model.school;

import com.evtetec.model.UserInfo;

/**
 * school comment info
 */
public class SchoolCommentInfo {
    public UserInfo user;
    public Comment comment;
    public String praise;
    public boolean is_praised;

    public class Comment {
        public String id;
        public String content;
        public String published_at;
        public String photo;
    }

}
