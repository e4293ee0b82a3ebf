/*
 * Gson maps the nested share_map object's share_pic and share_qr_code keys onto image and qrcode.
 */
package com.evtetec.model.share;

import com.google.gson.annotations.SerializedName;

public class ShareApp {

    public ShareImage share_map;

    public class ShareImage {

        @SerializedName("share_pic")
        public String image;

        @SerializedName("share_qr_code")
        public String qrcode;
    }
}
