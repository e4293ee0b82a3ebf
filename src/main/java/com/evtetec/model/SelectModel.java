/*
 * Wraps a value of type T with a selection flag that stays false until it is set.
 */
package com.evtetec.model;

public class SelectModel<T> {

    public T data;
    public boolean isSelected;

}
