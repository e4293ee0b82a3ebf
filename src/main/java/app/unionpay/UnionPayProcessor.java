/*
 * Runs a UnionPay payment through the UPPayAssistEx SDK and reports the result to a
 * PayResultListener. pay stores the listener and starts the wallet. The host must later pass the
 * returned Intent to handlePayResult, which reads the pay_result extra and calls the matching
 * listener method. Only the listener from the latest pay call is used.
 */
package app.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;

import app.log.Logger;
import app.pay.PayProcessor;
import app.pay.PayResultListener;

public class UnionPayProcessor implements PayProcessor {
    private static final String TAG = "a";
    private Activity activity;

    /**
     * Set by pay; while it is null, handlePayResult only logs.
     */
    private PayResultListener callback;

    public UnionPayProcessor(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Builds text such as "pay_result:success,result_data:..." and adds the result_data part only
     * when that extra exists.
     */
    private String buildResultMessage(Intent data) {
        StringBuilder buf = new StringBuilder();
        buf.append("pay_result:");
        buf.append(data.getExtras().getString("pay_result"));
        if (data.hasExtra("result_data")) {
            buf.append(",");
            buf.append("result_data:");
            buf.append(data.getExtras().getString("result_data"));
        }
        return buf.toString();
    }

    @Override
    public void pay(String payLoad, final PayResultListener callback) {
        this.callback = callback;
        if (UPPayAssistEx.checkWalletInstalled(this.activity)) {
            UPPayAssistEx.startPay(this.activity, null, null, payLoad, "00");
        } else {
            // Without the wallet app installed, the user only sees a toast and the listener is
            // never called.
            Toast.makeText(this.activity, "请先安装云闪付APP", Toast.LENGTH_LONG).show();
        }
    }

    public void handlePayResult(Intent data) {
        Logger.log(TAG, "===>handlePayResult:" + (data != null ? data.toString() : "null"));

        if (this.callback != null) {
            if (data == null) {
                this.callback.onFailure(this.activity, "client callback Intent#data is null!");
                return;
            }

            /*
            * 第一步：从 data 中获取 key 为“pay_result”的状态码 code。
            * 第二步：根据不同的code值进行业务逻辑处理分支。
            */
            String str = data.getExtras().getString("pay_result");
            switch (str) {
                // 支付成功
                case "success":
                    this.callback.onSuccess(this.activity, buildResultMessage(data));
                    break;
                // 支付取消
                case "cancel":
                    this.callback.onCancel(this.activity, buildResultMessage(data));
                    break;
                // 支付失败
                case "fail":
                    this.callback.onFailure(this.activity, buildResultMessage(data));
                    break;
                // Any other code calls no listener method.
                default:
                    break;
            }
        }
    }
}
