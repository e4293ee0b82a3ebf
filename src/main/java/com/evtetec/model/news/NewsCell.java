/*
 * One news list cell: a type string, a NewsSuper payload and image, title and url.
 */
package com.evtetec.model.news;

public class NewsCell {
    public String type;
    public NewsSuper data;
    public String image;
    public String title;
    public String url;
}
