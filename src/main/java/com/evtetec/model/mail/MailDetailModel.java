/*
 * Plain field holder for one mail; the sender reuses the key and name pair, while recipients use
 * their own nested bean.
 */
package com.evtetec.model.mail;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.file.FileModel;

import java.util.List;

/**
 * One mail: sender and recipients (addresses in key), ISO-8601 time, HTML body and attachments.
 */
public class MailDetailModel {
    public String title;
    public OFRKeyNameModel from;
    public List<ToBean> to;
    public String iso_time;
    public String html_content;
    public List<FileModel> files;

    /**
     * The same key and name fields as OFRKeyNameModel, but this bean is not Parcelable.
     */
    public static class ToBean {
        public String key;
        public String name;
    }
}
