/*
 * Default PayResultListener that routes the four SDK callbacks into two overridable hooks. Instead
 * of the SDK's raw result, the failure hook gets a localized message chosen by which callback
 * fired.
 */
package pay;

import android.content.Context;

import com.evtetec.offer.R;

import app.pay.PayResultListener;
import app.util.ToastUtil;

/**
 * Folds the four SDK answers into paid or not paid. Only onSuccess counts as paid; processing,
 * cancel and failure all leave the order unpaid. The defaults show a toast.
 */
public class PayCallback implements PayResultListener {

    @Override
    public void onSuccess(Context context, String result) {
        // The SDK's result string is passed on, but the default hook ignores it and toasts the
        // fixed success text.
        onPaySucceeded(context, result);
    }

    @Override
    public void onProcessing(Context context, String result) {
        onPayFailed(context, context.getString(R.string.pay_result_processing));
    }

    @Override
    public void onCancel(Context context, String result) {
        onPayFailed(context, context.getString(R.string.pay_result_cancelled));
    }

    @Override
    public void onFailure(Context context, String result) {
        onPayFailed(context, context.getString(R.string.pay_result_failed));
    }

    public void onPaySucceeded(Context context, String message) {
        ToastUtil.show(context, R.string.pay_result_succeeded);
    }

    /**
     * message here is already a resource string, so an override can show it as it is.
     */
    public void onPayFailed(Context context, String message) {
        ToastUtil.show(context, message);
    }
}
