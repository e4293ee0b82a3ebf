/*
 * Plain data holder for one major: its id, name and subject count, set once by the constructor.
 */
package com.evtetec.offer.schoolmajors.major.model;

public class Major {
    public int major_id;
    public String name;
    public int subject_count;
    public Major(int major_id,String name,int subject_count){
        this.major_id = major_id;
        this.name = name;
        this.subject_count = subject_count;
    }
}
