/*
 * Runs an Alipay payment for a prepared order string and reports the outcome both to the caller
 * and to the server. pay stores the listener and starts PayAsyncTask, whose doInBackground makes
 * the blocking SDK call on a worker thread. onPostExecute, on the main thread, wraps the result
 * map in PayResult, picks a listener method from its status and posts a PayResultFactory record
 * through RequestApi.
 */
package app.alipay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.evtetec.model.paycenter.PayChannel;

import java.util.Map;

import app.api.RequestApi;
import app.pay.PayProcessor;
import app.pay.PayResultFactory;
import app.pay.PayResultListener;
import app.log.Logger;

public class AlipayPayer implements PayProcessor {
    public static final String TAG = "";
    private Activity activity;

    private PayResultListener payCallback;

    public AlipayPayer(Activity act) {
        this.activity = act;
    }

    @Override
    public void pay(String orderInfo, PayResultListener payListener) {
        // Only one listener is held, so a second pay before the first task finishes sends the
        // first result to the newer listener.
        payCallback = payListener;
        new PayAsyncTask().execute(orderInfo);
    }

    class PayAsyncTask extends AsyncTask<String, Void, Map<String, String>> {

        @Override
        protected Map<String, String> doInBackground(String... params) {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(params[0], true);

            return result;
        }

        @Override
        protected void onPostExecute(Map<String, String> stringStringMap) {
            Logger.log(TAG, stringStringMap.toString());
            PayResult payResult = new PayResult(stringStringMap);

            if (payCallback != null) {
                // Status 9000 goes to onSuccess, 8000 to onProcessing, 6001 to onCancel, and any
                // other value to onFailure.
                switch (payResult.getResultStatus()) {
                    case "9000":
                        payCallback.onSuccess(activity, payResult.toString());
                        break;
                    case "8000":
                        payCallback.onProcessing(activity, payResult.toString());
                        break;
                    case "6001":
                        payCallback.onCancel(activity, payResult.toString());
                        break;
                    default:
                        payCallback.onFailure(activity, payResult.toString());
                        break;
                }
            }

            // Sent even when no listener was set.
            RequestApi.sendClientPayResult(activity, PayResultFactory.create(PayChannel.Key.ALIPAY_CLIENT, payResult));
        }
    }
}
