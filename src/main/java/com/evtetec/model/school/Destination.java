/*
 * Plain holder of string fields plus a features array. With no constructor of its own, every field
 * starts null.
 */
package com.evtetec.model.school;

public class Destination {
    public String security;

    public String area;
    public String size;
    public String city_id;
    public String country_id;

    public String en_name;
    public String cn_name;
    public String cover;

    public String memo;

    public String[] features;

}
