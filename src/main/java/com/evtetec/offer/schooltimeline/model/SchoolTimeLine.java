/*
 * Serializable data holder for one timeline entry of a school: a created time as a long, a name, a
 * message and a picture URL.
 */
package com.evtetec.offer.schooltimeline.model;

import java.io.Serializable;

public class SchoolTimeLine implements Serializable{
    public long created;
    public String name;
    public String msg;
    public String pic_url;
    public SchoolTimeLine(long created, String name, String msg, String pic_url){
        this.created = created;
        this.name = name;
        this.msg = msg;
        this.pic_url = pic_url;
    }
}
