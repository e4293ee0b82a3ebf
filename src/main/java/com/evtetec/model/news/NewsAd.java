/*
 * Advertisement entry usable wherever a NewsSuper is expected, with text, image, icon and a list
 * of Task actions.
 */
package com.evtetec.model.news;

import com.evtetec.model.Task;

import java.util.List;

public class NewsAd implements NewsSuper {
    public String id;
    public String title;
    public String subtitle;
    public String content;
    public String image;
    public String icon;
    /**
     * Package-private, unlike the other fields, so only code in this package reads it directly.
     */
    List<Task> actions;

    public NewsAd(String id, String title, String subtitle, String content, String image, String icon, List<Task> actions) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.image = image;
        this.icon = icon;
        this.actions = actions;
    }
}
