/*
 * Generic wrapper that pairs any payload with a type string; the constructor sets both.
 */
package com.evtetec.model.school;

public class SchoolItemData<T> {
    public T data;
    public String type;

    public SchoolItemData(T data, String type) {
        this.data = data;
        this.type = type;
    }
}
