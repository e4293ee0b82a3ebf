/*
 * Describes a saved wish: a time and an education option, plus lists of degree and country
 * options, each held as a name/key pair.
 */
package com.evtetec.offer.abroadwish.model;

import java.util.List;

public class AbroadWishTwoInfo {

    public OFFKeyNameModel time;
    public OFFKeyNameModel education;
    public List<OFFKeyNameModel> degree_list;
    public List<OFFKeyNameModel> country_list;

    public AbroadWishTwoInfo(OFFKeyNameModel time, OFFKeyNameModel education, List<OFFKeyNameModel> degree_list, List<OFFKeyNameModel> country_list) {
        this.time = time;
        this.education = education;
        this.degree_list = degree_list;
        this.country_list = country_list;
    }

    /**
     * This is a separate type from AboardWishOneData.OFFKeyNameModel, despite the same name and
     * fields. It is not Serializable, and the two cannot be assigned to each other.
     */
    public static class OFFKeyNameModel{

        public OFFKeyNameModel(String name, String key) {
            this.name = name;
            this.key = key;
        }

        public String name;
        public String key;
    }
}
