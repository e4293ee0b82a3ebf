/*
 * News article card whose date and counts are kept as strings.
 */
package com.evtetec.model.news;

import com.google.gson.annotations.SerializedName;

public class Article {
    public String id;
    public String title;
    /**
     * Gson maps the JSON key img_url to imgUrl.
     */
    public @SerializedName("img_url")String imgUrl;
    public String url;
    public String publish_date;
    public String label;
    public String favorited_count;
    public String view_count;
}
