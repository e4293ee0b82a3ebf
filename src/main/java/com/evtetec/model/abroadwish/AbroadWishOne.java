/*
 * Carries the three ids picked in the first wish step, a country, a year and a grade, all set at
 * once by the constructor.
 */
package com.evtetec.model.abroadwish;

public class AbroadWishOne {

    /**
     * country_id : ausse
     * year_id : junior
     * grade_id : undergraduate
     */

    public String country_id;
    public String year_id;
    public String grade_id;

    public AbroadWishOne(String country_id, String year_id, String grade_id) {
        this.country_id = country_id;
        this.year_id = year_id;
        this.grade_id = grade_id;
    }
}
