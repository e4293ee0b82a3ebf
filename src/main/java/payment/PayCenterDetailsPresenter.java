/*
 * Drives the pay details page with two requests. loadDetails fetches the bill for the ids fixed at
 * construction and hands it to the view. pay requests the channel params, picks an SDK processor
 * for the channel the server answers with (or the one asked for), and passes it the params and
 * listener. A UnionPay payment stays pending in a field until the screen forwards its activity
 * result to onActivityResult; destroy forgets it.
 */
package payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.paycenter.PayCenterDetails;
import com.evtetec.model.paycenter.PayChannel;
import com.evtetec.model.paycenter.PayParamsResult;
import com.evtetec.offer.R;
import com.google.gson.reflect.TypeToken;

import app.alipay.AlipayPayer;
import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.pay.PayProcessor;
import app.pay.PayResultListener;
import app.unionpay.UnionPayProcessor;
import app.view.LoadingView;

import okhttp3.Call;

/**
 * Loads what an order costs and pays it: the server builds the order string for the chosen
 * channel, and that channel's SDK pays it. Whether the order is paid is the SDK's answer alone.
 */
public class PayCenterDetailsPresenter extends BasePresenter<PayCenterDetailsView> {

    /**
     * Set once; loadDetails sends all three, while pay takes its pay id as an argument and never
     * reads payId.
     */
    private final String itemType;
    private final String orderId;
    private final String payId;

    /**
     * The UnionPay wallet answers through onActivityResult, so its processor is kept until then.
     */
    private UnionPayProcessor pendingUnionPay;

    public PayCenterDetailsPresenter(PayCenterDetailsView view, String itemType, String orderId, String payId) {
        super(view);
        this.itemType = itemType;
        this.orderId = orderId;
        this.payId = payId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayId() {
        return payId;
    }

    public void loadDetails(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        loadingView.show();
        RequestApi.getPayDetail(activity, itemType, orderId, payId,
                new LoadingModelCallback<PayCenterDetails>(activity, loadingView, new TypeToken<OFRModel<PayCenterDetails>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<PayCenterDetails> entity) {
                        // entity.data goes through unchecked, which is why the view must accept
                        // null.
                        getView().showPayDetails(entity.data);
                    }
                });
    }

    /**
     * The coupon code may be empty. The listener hears the SDK's answer; a channel without an SDK
     * here, or params the server did not give, count as a failure.
     */
    public void pay(String payId, String couponCode, final PayChannel.Key key, final PayResultListener listener,
                    LoadingView loadingView) {
        final Activity activity = getView().getActivity2();
        loadingView.show();
        // The channel is sent as the key's string form; a null key sends the text "null".
        RequestApi.getPayParams(activity, payId, couponCode, String.valueOf(key),
                new LoadingModelCallback<PayParamsResult>(activity, loadingView, new TypeToken<OFRModel<PayParamsResult>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<PayParamsResult> entity) {
                        PayParamsResult result = entity.data;
                        // Either gap ends the payment as a failure before any SDK runs; the
                        // failure text is String.valueOf(result), which is "null" when no data
                        // came.
                        if (result == null || TextUtils.isEmpty(result.params)) {
                            listener.onFailure(activity, String.valueOf(result));
                            return;
                        }
                        // The server's channel_key wins: if ALIPAY_CLIENT was asked for but the
                        // answer says UNIONPAY_CLIENT, the UnionPay processor runs.
                        PayChannel.Key channel = result.channel_key != null ? result.channel_key : key;
                        // Creating the processor also resets pendingUnionPay, so a new payment
                        // drops any earlier UnionPay wait.
                        PayProcessor processor = createProcessor(activity, channel);
                        if (processor == null) {
                            listener.onFailure(activity, activity.getString(R.string.pay_channel_unsupported));
                            return;
                        }
                        processor.pay(result.params, listener);
                    }
                });
    }

    private PayProcessor createProcessor(Activity activity, PayChannel.Key channel) {
        // Cleared first, so after an Alipay or unsupported channel no UnionPay result is waited
        // for.
        pendingUnionPay = null;
        if (channel == PayChannel.Key.ALIPAY_CLIENT) {
            return new AlipayPayer(activity);
        } else if (channel == PayChannel.Key.UNIONPAY_CLIENT) {
            pendingUnionPay = new UnionPayProcessor(activity);
            return pendingUnionPay;
        }
        return null;
    }

    /**
     * Every activity result of the screen comes here; only a pending UnionPay payment takes one.
     */
    public void onActivityResult(Intent data) {
        // Taken when data is null or carries a "pay_result" extra; a result with data but no such
        // extra is ignored, and the payment stays pending.
        if (pendingUnionPay != null && (data == null || data.hasExtra("pay_result"))) {
            UnionPayProcessor processor = pendingUnionPay;
            // Cleared before handling, so a repeated result cannot reach the same processor twice.
            pendingUnionPay = null;
            processor.handlePayResult(data);
        }
    }

    public void destroy() {
        // Afterwards onActivityResult does nothing, so a late wallet answer goes unheard.
        pendingUnionPay = null;
    }
}
