/*
 * Pairs a PayChannel.Key with its parameter string; toString prints the key through Key.toString,
 * or null when unset.
 */
package com.evtetec.model.paycenter;

/**
 * 支付参数
 */
public class PayParamsResult {
    public PayChannel.Key channel_key; /* 支付渠道描述 */
    public String params; /* 传递参数 */

    @Override
    public String toString() {
        return "PayParamsResult{" +
                "channel_key=" + channel_key +
                ", params='" + params + '\'' +
                '}';
    }
}
