/*
 * Holds one image URL, read and written by Gson under the img_url key.
 */
package com.evtetec.model.userinfo;

import com.google.gson.annotations.SerializedName;

public class AvatarInfo {

    @SerializedName("img_url")
    public String imgUrl;

    public AvatarInfo(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
