/*
 * Turns a channel key and its SDK's on-device answer into a request body map.
 */
package app.pay;

import com.evtetec.model.paycenter.PayChannel;

import java.util.LinkedHashMap;
import java.util.Map;

import app.alipay.PayResult;

/**
 * Builds the body of send_client_pay_result: the channel and what its SDK answered on the device.
 */
public class PayResultFactory {

    public static Object create(PayChannel.Key channel, PayResult result) {
        // LinkedHashMap keeps insertion order, so channel_key always comes first in the body.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("channel_key", String.valueOf(channel));
        // With no SDK answer the body holds only channel_key; String.valueOf turns a null channel
        // into the text null.
        if (result != null) {
            body.put("result_status", result.getResultStatus());
            body.put("result", result.getResult());
            body.put("memo", result.getMemo());
        }
        return body;
    }
}
