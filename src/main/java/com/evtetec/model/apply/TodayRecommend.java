/*
 * Groups a Service contact, a list of Article entries, banners and hot Tag entries. The same Tag
 * class serves both the top-level hot_tag_list and each Article's own tag_list, so a change to Tag
 * affects both.
 */
package com.evtetec.model.apply;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TodayRecommend {
    public Service service;
    public List<Article> article_list;
    public List<Banner> banner_list;
    public List<Tag> hot_tag_list;

    public class Article {
        public String url;
        public String id;
        public String title;
        /**
         * Only this field is renamed through Gson: the JSON key img_url fills imgUrl, while every
         * other field here is matched by its own name.
         */
        @SerializedName("img_url")
        public String imgUrl;
        public String label;
        public String favorited_count;
        public String view_count;
        public String publish_date;
        public List<Tag> tag_list;
    }

    public class Tag {
        public String tag_id;
        public String tag_name;
        public String tag_url;
    }

    public class Service {
        public String service_id;
        public String service_avatar;
        public String service_name;
        public String wechat;
        public String serive_desc;
    }

    public class Country {
        public String country_id;
        public String country_name;
        public String flag;
        public String selected;
    }
}
