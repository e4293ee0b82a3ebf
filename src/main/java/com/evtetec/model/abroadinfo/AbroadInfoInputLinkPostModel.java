/*
 * Plain holder of three strings posted for a linked input: the country, the linked input's id and
 * the value entered.
 */
package com.evtetec.model.abroadinfo;

public class AbroadInfoInputLinkPostModel {

    /**
     * country : ausse
     * linkage_input_id : school_id
     */

    public String country;
    public String linkage_input_id; //school_id
    public String input_value;

    public AbroadInfoInputLinkPostModel(String country, String linkage_input_id, String input_value) {
        this.country = country;
        this.linkage_input_id = linkage_input_id;
        this.input_value = input_value;
    }
}
