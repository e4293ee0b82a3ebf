/*
 * Holds a school's photo count and photo list, and reports itself as the photo section body. Each
 * photo carries an image URL, a type, a link, a video time and share info.
 */
package com.evtetec.model.schoolinfo;

import com.google.gson.annotations.SerializedName;

import com.evtetec.model.ShareInfo;

import java.util.List;

public class SchoolInfoPhoto implements ISchoolInfoBody {
    public String school_id;

    public int photo_count;
    public List<Photo> photos;

    /**
     * These type constants are strings, so compare them with Photo.type using equals, not ==.
     */
    public static final String DEFAULTIMG = "3";
    public static final String ALL = "4";

    public class Photo {
        @SerializedName("share_info")
        public ShareInfo shareInfo;
        public String pic_url;
        public String type;
        public String link_url;
        public String video_time;

        public Photo(String pic_url, String type) {
            this.pic_url = pic_url;
            this.type = type;
        }
    }

    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_PHOTO;
    }
}
