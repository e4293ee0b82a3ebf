/*
 * Holds the payment details for one school application: school and major names, price, exchange
 * rate, total and currency label. Price is text while the exchange rate and total are doubles.
 * Implements Serializable so it can be written with Java serialization.
 */
package com.evtetec.offer.paydetail.model;

import java.io.Serializable;

public class PayInfo implements Serializable {
    public int id;
    public String school_name;
    public double exchange_rate;
    public String price;
    public String major_name;
    public double total;
    /**
     * label of currency
     */
    public String currency;

    public PayInfo(int id, String school_name, double exchange_rate, String price, String major_name, double total, String currency) {
        this.id = id;
        this.school_name = school_name;
        this.exchange_rate = exchange_rate;
        this.price = price;
        this.major_name = major_name;
        this.total = total;
        this.currency = currency;
    }
}
