/*
 * Flat record of a city and its province, each given by an id and a name string.
 */
package com.evtetec.model;

public class OFRCity {
    public String province_id;
    public String province_name;
    public String city_id;
    public String city_name;
}
