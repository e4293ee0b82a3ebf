/*
 * Holds the country, year and grade ids chosen by the user. AbroadWishActivity fills them in one
 * at a time.
 */
package com.evtetec.offer.abroadwish.model;

public class AbroadWishOne {

    public AbroadWishOne(String country_id, String year_id, String grade_id) {
        this.country_id = country_id;
        this.year_id = year_id;
        this.grade_id = grade_id;
    }

    public String country_id;
    public String year_id;
    public String grade_id;

}
