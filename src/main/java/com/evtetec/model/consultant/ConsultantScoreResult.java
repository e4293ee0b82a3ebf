/*
 * Holds share details after a rating: a URL, title, subtitle, picture and tip, all strings set
 * through the constructor.
 */
package com.evtetec.model.consultant;

/**
 * 出参
 */

public class ConsultantScoreResult {

    public String share_url;
    public String share_sub_title;
    public String share_title;
    public String share_pic;
    public String share_tip;

    /**
     * The parameter order puts share_sub_title before share_title, so positional calls must match
     * it.
     */
    public ConsultantScoreResult(String share_url, String share_sub_title, String share_title, String share_pic, String share_tip) {
        this.share_url = share_url;
        this.share_sub_title = share_sub_title;
        this.share_title = share_title;
        this.share_pic = share_pic;
        this.share_tip = share_tip;
    }
}
