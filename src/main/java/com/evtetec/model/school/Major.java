/*
 * Holds a major; the constructor copies major_id, name and subject_count into the public fields
 * unchanged.
 */
package com.evtetec.model.school;

public class Major {
    public Major(int major_id, String name, int subject_count) {
        this.major_id = major_id;
        this.name = name;
        this.subject_count = subject_count;
    }

    public int major_id;
    public String name;
    public int subject_count;
}
