package com.evtetec.model.news;

import json.JsonName;

/**
 * imgUrl is read from the img_url key, and the counts are kept as strings.
 */
public class Article {
    public String id;
    public String title;
    public @JsonName("img_url")String imgUrl;
    public String url;
    public String publish_date;
    public String label;
    public String favorited_count;
    public String view_count;
}
