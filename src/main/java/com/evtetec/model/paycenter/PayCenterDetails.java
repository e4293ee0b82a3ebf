/*
 * Bundles a list of PayChannel entries, one ItemPayDetails and an ArrayList of CouponsInfo as
 * public fields.
 */
package com.evtetec.model.paycenter;

import com.evtetec.model.coupons.CouponsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付中心对象
 */
public class PayCenterDetails {
    public List<PayChannel> pay_channels; /* 支付渠道集合 */
    public ItemPayDetails item_pay_details; /* 支付商品详情 */
    public ArrayList<CouponsInfo> coupon_list;
}
