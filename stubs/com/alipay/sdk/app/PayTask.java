// Stand-in for Alipay's PayTask: no Alipay client or server here, so every payment answers
// unpaid (resultStatus "6001", cancelled) unless a test has set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    /**
     * The activity is not kept, and payV2 ignores the order string and loading flag; Alipay's
     * PayTask uses them to open its payment screen and run the order.
     */
    public PayTask(Activity activity) {
    }

    /** Returns at once with {resultStatus, result, memo}. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = takeNextResult();
        if (answer != null) {
            return answer;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    /**
     * For tests only: the next payV2 call (and only that one) returns a copy of this map, e.g.
     * {"resultStatus": "9000", "result": "...", "memo": ""}.
     */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result != null ? new HashMap<String, String>(result) : null;
    }

    private static synchronized Map<String, String> takeNextResult() {
        Map<String, String> answer = nextResult;
        nextResult = null;
        return answer;
    }
}
