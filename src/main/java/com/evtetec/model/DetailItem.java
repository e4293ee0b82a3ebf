/*
 * Wraps a payload of any type with a string type label, so callers can tell items apart by that
 * label.
 */
package com.evtetec.model;

public class DetailItem<T> {

    public T data;
    public String type;

    public DetailItem(T data, String type) {
        this.data = data;
        this.type = type;
    }

}
