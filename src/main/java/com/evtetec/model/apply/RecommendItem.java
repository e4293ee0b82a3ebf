/*
 * Wraps a payload of any type T together with a string type tag.
 */
package com.evtetec.model.apply;

public class RecommendItem<T> {
    public String type;
    public T data;
}
