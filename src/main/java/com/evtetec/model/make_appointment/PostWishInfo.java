/*
 * Flat string payload with a name, contact type and contact, consultation text, wished country,
 * degree and year, and province and city ids.
 */
package com.evtetec.model.make_appointment;

public class PostWishInfo {
    public String real_name;
    public String contact_type;
    public String contact;
    public String consult_data;
    public String wish_country;
    public String wish_degree;
    public String wish_year;
    public String province_id;
    public String city_id;

}
