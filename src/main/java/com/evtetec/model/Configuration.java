/*
 * Holds app-wide settings: version thresholds, a stats url with count and seconds limits, a join
 * group banner with avatar urls, a url_mapping list of key, name and value entries, an action, an
 * offer to show, share data, a reminder time, a remark and an ad flag. Nested static classes keep
 * each related group of fields together.
 */
package com.evtetec.model;

import com.evtetec.model.apply.Banner;

import java.util.List;

public class Configuration {


    public String tips_apply_users_count;

    public Versions versions;
    public Stats stats;

    public Banner join_wx_group;
    public List<String> wx_group_avatars;
    public List<UrlMappingEntry> url_mapping;


    /**
     * The action is a full Task, so it carries the same keyType, params and Parcelable support.
     */
    public Task action;
    public OfferShow offer_show;

    public String discover_reminder_time;

    public ShareBean share;
    public String remark;

    public boolean show_ad;

    public static class Versions {
        public String remind_version;
        public String force_version;
        public String appstore_version;
    }

    public static class Stats {
        public String url;
        public int max_count;
        public int max_seconds;
    }

    public static class UrlMappingEntry {
        public String key;
        public String name;
        public String value;
    }

    public static class OfferShow {
        public String avatar;
        public String name;
        public String offer;
    }

    public static class ShareBean {
        public String share_url;
        public String share_text;
        public List<String> share_img;
        public String share_title;
    }

}
