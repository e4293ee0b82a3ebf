/*
 * Wraps the list of results for the second wish step; each AbroadWishTwoResult names a degree id
 * and a country id along with their display labels.
 */
package com.evtetec.model.abroadwish;

import java.util.List;

public class AbroadWishTwoResultList {

    /**
     * data_list : []
     */

    public List<AbroadWishTwoResult> data_list;

    public AbroadWishTwoResultList(List<AbroadWishTwoResult> data_list) {
        this.data_list = data_list;
    }

    /**
     * Static, so a result can be built without a wrapper; the sample pairs degree undergraduate
     * with country ausse, shown as 澳洲 and 本科.
     */
    public static class AbroadWishTwoResult {
        /**
         * degree_id : undergraduate
         * country_id : ausse
         * educational : 澳洲
         * title : 本科
         */

        public String degree_id;
        public String country_id;
        public String educational;
        public String title;

        public AbroadWishTwoResult(String degree_id, String country_id, String educational, String title) {
            this.degree_id = degree_id;
            this.country_id = country_id;
            this.educational = educational;
            this.title = title;
        }
    }
}
