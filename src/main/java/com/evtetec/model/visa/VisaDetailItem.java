/*
 * Pairs an arbitrary payload with a type string that labels it.
 */
package com.evtetec.model.visa;

public class VisaDetailItem<T> {
    public T data;
    public String type;
    public VisaDetailItem(T data,String type){
        this.data = data;
        this.type = type;
    }
}
