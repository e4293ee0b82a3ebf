/*
 * Describes one input item of a form: id, type, validation regex with its tip, required flag,
 * title, placeholder, an optional list of key/name choices, a linkage input id and the current
 * value. Gson maps JSON keys to these fields by field name, except where an annotation renames
 * one. Every field is a public, mutable String or list, so holders can edit a model in place.
 */
package com.evtetec.offer.abroadinfo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AbroadUserInfoInputModel  {

    public String input_id;

    public String input_type;

    public String check_regex;

    public String check_tip;

    /**
     * Gson fills this field from the JSON key "required". It is kept as text, not as a boolean.
     */
    @SerializedName("required")
    public String isNecessary;

    public String title;

    public String placeholder;

    public List<AbroadUserInfoInputModel.KeyNameModel> list;

    public String linkage_input_id;

    public String value;

    public AbroadUserInfoInputModel(String input_id,
                                    String input_type,
                                    String check_regex,
                                    String check_tip,
                                    String isNecessary,
                                    String title,
                                    String placeholder,
                                    List<AbroadUserInfoInputModel.KeyNameModel> list,
                                    String linkage_input_id, String value) {
        this.input_id = input_id;
        this.input_type = input_type;
        this.check_regex = check_regex;
        this.check_tip = check_tip;
        this.isNecessary = isNecessary;
        this.title = title;
        this.placeholder = placeholder;
        this.list = list;
        this.linkage_input_id = linkage_input_id;
        this.value = value;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing
     * AbroadUserInfoInputModel instance, and each instance keeps a reference to it.
     */
    public class KeyNameModel implements Serializable
    {
        public String name;
        public String key;

        public KeyNameModel(String name, String key) {
            this.name = name;
            this.key = key;
        }
    }
}
