package com.evtetec.model.share;

import a5.c_2;

public class ShareApp {

    public ShareImage share_map;

    /**
     * Non-static inner class, so each instance needs an enclosing ShareApp.
     */
    public class ShareImage {

        @c_2("share_pic")
        public String image;

        @c_2("share_qr_code")
        public String qrcode;
    }
}
