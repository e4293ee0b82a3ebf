/*
 * Holds a unit plus a normal and a special price, all as strings.
 */
package com.evtetec.model.advisor;

public class Price {
    public String unit;
    public String normal_price;
    public String special_price;
}
