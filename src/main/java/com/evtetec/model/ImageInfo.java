/*
 * Holds one image URL, which Gson reads and writes under the JSON name img_url.
 */
package com.evtetec.model;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {

    @SerializedName("img_url")
    public String imgUrl;

    public ImageInfo(String url) {
        this.imgUrl = url;
    }
}
