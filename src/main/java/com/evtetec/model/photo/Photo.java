package com.evtetec.model.photo;

import a5.c_2;

public class Photo {

    /**
     * Field names differ from the annotation values photo_id and photo_url; keep those values when
     * renaming.
     */
    @c_2("photo_id")
    public int photoId;

    @c_2("photo_url")
    public String photoUrl;

    public String tag;

    public Photo(int photoId, String photoUrl, String tag) {
        this.photoId = photoId;
        this.photoUrl = photoUrl;
        this.tag = tag;
    }
}
