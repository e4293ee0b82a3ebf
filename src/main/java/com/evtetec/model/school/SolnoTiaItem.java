/*
 * Generic pairing of a type string with a data payload; the constructor sets both.
 */
package com.evtetec.model.school;

/**
 * 留学主题Item Info
 */
public class SolnoTiaItem<T> {

    public SolnoTiaItem(T data, String type) {
        this.data = data;
        this.type = type;
    }

    public String type;
    public T data;
}
