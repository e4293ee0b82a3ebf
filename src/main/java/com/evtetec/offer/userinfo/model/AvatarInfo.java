package com.evtetec.offer.userinfo.model;

import com.a.a.a.c;

public class AvatarInfo
{
    @c(a = "img_url") public String imgUrl;

    /**
     * path is stored as given, with no check for null or empty.
     */
    public AvatarInfo(String path) { imgUrl = path;}
}
