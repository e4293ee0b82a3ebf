/*
 * Holds the data for the second abroad wish step: a title, a subtitle and a list of degree
 * entries. Each entry carries its ids, education level, percent, description, advantage and
 * shortcoming, all as strings. Unlike AboardWishOneData, this class is not Serializable.
 */
package com.evtetec.offer.abroadwish.model;

import java.util.List;

public class AboardWishTwoData {

    public String title;
    public String sub_title;
    public List<AbroadDegreeModel> degree_list;

    public AboardWishTwoData(String title, String subTitle, List<AbroadDegreeModel> degreeModelList) {
        this.title = title;
        this.sub_title = subTitle;
        this.degree_list = degreeModelList;
    }

    /**
     * All eight constructor parameters are Strings, so swapping two arguments still compiles.
     * Callers must keep this order: degreeId, title, educational, countryId, percent, description,
     * advantage, shortcoming.
     */
    public static class AbroadDegreeModel{

        public AbroadDegreeModel(String degreeId, String title, String educational, String countryId, String percent, String description, String advantage, String shortcoming) {
            this.degree_id = degreeId;
            this.title = title;
            this.educational = educational;
            this.country_id = countryId;
            this.percent = percent;
            this.description = description;
            this.advantage = advantage;
            this.shortcoming = shortcoming;
        }

        public String degree_id;
        public String title;
        public String educational;
        public String country_id;
        public String percent;
        public String description;
        public String advantage;
        public String shortcoming;
    }
}
