package com.evtetec.model.userinfo;

import a5.c_2;

public class AvatarInfo {

    @c_2("img_url")
    public String imgUrl;

    /**
     * Stores the URL unchecked; null or empty is kept as is.
     */
    public AvatarInfo(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
