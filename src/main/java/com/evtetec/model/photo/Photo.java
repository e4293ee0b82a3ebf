/*
 * Holds a photo id, URL and tag; JSON keys photo_id and photo_url map onto the camel-case fields
 * through Gson.
 */
package com.evtetec.model.photo;

import com.google.gson.annotations.SerializedName;

public class Photo {

    @SerializedName("photo_id")
    public int photoId;

    @SerializedName("photo_url")
    public String photoUrl;

    public String tag;

    public Photo(int photoId, String photoUrl, String tag) {
        this.photoId = photoId;
        this.photoUrl = photoUrl;
        this.tag = tag;
    }
}
