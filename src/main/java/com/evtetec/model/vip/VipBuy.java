/*
 * Holds the payment id of a VIP purchase.
 */
package com.evtetec.model.vip;

public class VipBuy {

    public String pay_id;
}
