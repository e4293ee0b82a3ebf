/*
 * Describes one payment channel, keyed by one of six Key constants: WeChat Pay, Alipay or
 * UnionPay, each as client or web.
 */
package com.evtetec.model.paycenter;

import com.google.gson.annotations.SerializedName;

/**
 * 支付渠道 微信、支付宝、银联等
 */
public class PayChannel {

    public enum Key {
        // hybrid 下微信支付宝
        WECHATPAY_CLIENT("WECHATPAY_CLIENT"),
        ALIPAY_CLIENT("ALIPAY_CLIENT"),
        UNIONPAY_CLIENT("UNIONPAY_CLIENT"),
        // web 下微信支付宝
        WECHATPAY_WEB("WECHATPAY_WEB"),
        ALIPAY_WEB("ALIPAY_WEB"),
        UNIONPAY_WEB("UNIONPAY_WEB");

        private String privateKey = null;
        private Key(String key) {
            privateKey = key;
        }

        @Override
        public String toString() {
            return privateKey;
        }
    }

    public String icon; /* 图标 */
    public Key key; /* 标识 */
    /**
     * Maps the JSON key "default", a Java keyword, onto is_default.
     */
    @SerializedName("default")
    public boolean is_default; /* 是否默认 */
    public String name; /* 支付渠道名 */
    public String notes; /* 微信、支付宝、银联 */
}
