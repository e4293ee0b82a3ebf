/*
 * Holds a title, content text and a picture for one intro entry.
 */
package com.evtetec.model.schoolinfo;

public class SchoolIntro{
    public String title;
    public String content;
    public String pic;
}
