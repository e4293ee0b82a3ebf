/*
 * News section with a title, content and its list of NewsCell entries.
 */
package com.evtetec.model.news;

import java.util.List;

public class NewsModel {
    public String title;
    public String content;
    public List<NewsCell> list;
}
