/*
 * Wraps a list of results, each holding a degree id, a country id, an education level and a title.
 */
package com.evtetec.offer.abroadwish.model;

import java.util.List;

public class AbroadWishTwoResultList {
    public List<AbroadWishTwoResult> data_list;

    public static class AbroadWishTwoResult{

        /**
         * The argument order here (degree, country, educational, title) differs from
         * AbroadDegreeModel's order, and all four are Strings.
         */
        public AbroadWishTwoResult(String degree_id, String country_id, String educational, String title) {
            this.degree_id = degree_id;
            this.country_id = country_id;
            this.educational = educational;
            this.title = title;
        }

        public String degree_id;
        public String country_id;
        public String educational;
        public String title;
    }

    public AbroadWishTwoResultList(List<AbroadWishTwoResult> data_list) {
        this.data_list = data_list;
    }
}
