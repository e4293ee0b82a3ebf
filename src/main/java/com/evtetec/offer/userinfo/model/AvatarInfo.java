/*
 * Wraps an image URL that Gson maps to and from JSON key img_url.
 */
package com.evtetec.offer.userinfo.model;

import com.google.gson.annotations.SerializedName;

public class AvatarInfo
{
    @SerializedName("img_url") public String imgUrl;

    public AvatarInfo(String path) { imgUrl = path;}
}
