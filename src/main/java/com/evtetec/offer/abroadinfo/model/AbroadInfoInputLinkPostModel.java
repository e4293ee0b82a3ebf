/*
 * Holds a country, a linkage input id and an input value as public strings, assigned by the
 * constructor without any checks.
 */
package com.evtetec.offer.abroadinfo.model;

public class AbroadInfoInputLinkPostModel {

    public String country;

    public String linkage_input_id;

    public String input_value;

    public AbroadInfoInputLinkPostModel(String country, String linkage_input_id, String input_value) {
        this.country = country;
        this.linkage_input_id = linkage_input_id;
        this.input_value = input_value;
    }
}
