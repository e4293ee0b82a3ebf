/*
 * Pairs an id with a value; the constructor stores both unchanged.
 */
package com.evtetec.model.school;

public class SearchHistory {

    public String id;
    public String value;

    public SearchHistory(String id, String value) {
        this.id = id;
        this.value = value;
    }
}
