/*
 * Holds the data for the first abroad wish step: a title, a subtitle and a list of name/key
 * options. Both this class and its nested option type are Serializable.
 */
package com.evtetec.offer.abroadwish.model;

import java.io.Serializable;
import java.util.List;

/**
 * 海外愿景第一步对象
 */
public class AboardWishOneData implements Serializable {

    public AboardWishOneData(String title, String subTitle, List<OFFKeyNameModel> lists) {
        this.title = title;
        this.sub_title = subTitle;
        this.wish_list = lists;
    }

    public String title;
    public String sub_title;
    public List<OFFKeyNameModel> wish_list;

    /**
     * This nested type must stay Serializable. Java serialization of the outer object also writes
     * each wish_list element, and a non-serializable element would throw NotSerializableException.
     */
    public static class OFFKeyNameModel implements Serializable {

        public OFFKeyNameModel(String name, String key) {
            this.name = name;
            this.key = key;
        }

        public String name;
        public String key;
    }
}
