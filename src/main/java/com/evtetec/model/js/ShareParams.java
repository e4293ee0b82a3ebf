/*
 * Holds the four values of a share request: title, image URL, text content and link.
 */
package com.evtetec.model.js;

public class ShareParams {
    public String title;
    public String imageURL;
    public String content;
    public String url;

    /**
     * Builds one ShareParams{...} line with each value quoted; a null field prints as null.
     */
    @Override
    public String toString() {
        return "ShareParams{" +
                ", title='" + title + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
