/*
 * Title and content pair, both set in the constructor.
 */
package com.evtetec.model.news;

public class HotNewsModel {
    public String title;
    public String content;

    public HotNewsModel(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
