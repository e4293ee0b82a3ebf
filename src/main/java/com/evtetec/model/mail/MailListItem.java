/*
 * One mail list row: sender, recipients, read flag, subject, mail id, attachment value and a time.
 */
package com.evtetec.model.mail;

import com.google.gson.annotations.SerializedName;

import com.evtetec.model.OFRKeyNameModel;

import java.util.Date;
import java.util.List;

public class MailListItem {
    public String mid;
    public OFRKeyNameModel from;
    public boolean is_read;
    /**
     * Gson fills this from the JSON key iso_time; without the annotation it would look for a key
     * named time.
     */
    public @SerializedName("iso_time")
    Date time;
    public String title;
    public int email_id;
    public List<OFRKeyNameModel> to;
    public int attachment;
}
