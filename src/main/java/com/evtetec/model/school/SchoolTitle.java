/*
 * Holds a title and subtitle pair and has no behaviour.
 */
package com.evtetec.model.school;

public class SchoolTitle {

    public String title;
    public String subtitle;

}
