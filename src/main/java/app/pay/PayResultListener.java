/*
 * Contract for the outcome of one payment attempt: success, pending, cancel or failure, each with
 * the calling context.
 */
package app.pay;

import android.content.Context;

/**
 * What a pay channel's SDK answered; the text is the SDK's own result, for logs.
 */
public interface PayResultListener {

    void onSuccess(Context context, String result);

    /**
     * The SDK has not confirmed yet (Alipay 8000); the order is not paid at this point.
     */
    void onProcessing(Context context, String result);

    void onCancel(Context context, String result);

    void onFailure(Context context, String result);
}
