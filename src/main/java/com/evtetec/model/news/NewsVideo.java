/*
 * Video entry with the same string fields as MediaLibrary plus a tag list and share model;
 * MediaPlayBean copies its shared fields.
 */
package com.evtetec.model.news;

import java.util.List;

public class NewsVideo {
    public String id;
    public String picture;
    public String title;
    public String create_date;
    public String tag;
    public String source;
    public String file_url;
    public String video_time;
    public String category;
    public String clicks_num;
    public String share_num;
    public String user;
    public String user_pic;
    public String describe;
    public String school_id;
    public String school_name;
    public String share_content;
    public String share_url;

    public List<String> tags;
    public String share_model;

    /**
     * The only constructor sets just picture, leaving every other field null.
     */
    public NewsVideo(String picture) {
        this.picture = picture;
    }
}
