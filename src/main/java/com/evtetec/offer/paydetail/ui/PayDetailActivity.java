/*
 * Shows the price details for one school and starts an Alipay payment for it. The school id comes
 * from the "sid" extra and is parsed to an int for the presenter's loadPayInfo call. The presenter
 * answers through showPayInfo, which posts a task to the main thread. The pay button acts only
 * once the name, major, total and order number strings are non-empty, and it reports the outcome
 * to a PayResultListener built in onCreate.
 */
package com.evtetec.offer.paydetail.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.paydetail.model.PayInfo;
import com.evtetec.offer.paydetail.presenter.PayDetailPresenter;
import com.evtetec.pay.alipay.AlipayHelper;

public class PayDetailActivity extends BaseActivity implements View.OnClickListener, PayDetailView {
    AppCompatTextView schoolNameView;
    AppCompatTextView majorNameView;
    AppCompatTextView appFeeView;
    AppCompatTextView rateView;
    AppCompatTextView priceView;
    AppCompatTextView successView;
    AppCompatButton payButton;
    AppCompatTextView helpView;

    /**
     * These start as null, so a tap on the pay button does nothing until they hold non-empty text.
     * price also feeds buildOrderNo.
     */
    String schoolName;
    String majorName;
    String total;
    String price;

    private PayDetailPresenter presenter;
    /**
     * Kept as the raw extra string, because it is reused unparsed as the order number prefix.
     */
    private String sid;

    private PayResultListener payCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paydetail);
        Toolbar commonToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(commonToolbar);
        getSupportActionBar().c(true);
        getSupportActionBar().a(true);
        getSupportActionBar().b(true);
        commonToolbar.setNavigationOnClickListener(new PayDetailBackListener(this));
        getSupportActionBar().a(R.string.paydetail);
        schoolNameView = (AppCompatTextView) findViewById(R.id.paydetail_schoolname);
        majorNameView = (AppCompatTextView) findViewById(R.id.paydetail_mname);
        appFeeView = (AppCompatTextView) findViewById(R.id.paydetail_appfee);
        rateView = (AppCompatTextView) findViewById(R.id.paydetail_rate);
        priceView = (AppCompatTextView) findViewById(R.id.paydetail_price);
        successView = (AppCompatTextView) findViewById(R.id.paydetail_success);
        payButton = (AppCompatButton) findViewById(R.id.paydetail_pay);
        helpView = (AppCompatTextView) findViewById(R.id.paydetail_help);
        sid = getIntent().getStringExtra("sid");
        presenter = new PayDetailPresenter();
        // The "sid" extra must be a decimal integer string, since Integer.valueOf throws
        // otherwise.
        presenter.loadPayInfo(PayDetailActivity.this, s(), PayDetailActivity.this, Integer.valueOf(sid));

        // Built once and reused for every payment attempt from this screen.
        payCallback = new PayResultListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void showPayInfo(final PayInfo result) {
        // A new main-looper Handler queues the view update on the main thread, whichever thread
        // delivers the result.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ShowPayInfoTask(this, result));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paydetail_pay:
                if (!TextUtils.isEmpty(schoolName)
                        && !TextUtils.isEmpty(majorName)
                        && !TextUtils.isEmpty(total)
                        && !TextUtils.isEmpty(buildOrderNo())) {
                    // The subject and body are localized prefixes joined to the school and major
                    // names. The order number is built again for this call.
                    AlipayHelper.pay(PayDetailActivity.this, getResources().getString(R.string.alipay_subject) + schoolName,
                            getResources().getString(R.string.alipay_body) + majorName, total, buildOrderNo(), payCallback);
                }
                break;

        }
    }

    // order number: school id, "I", then the price with '.' written as 'D'
    private String buildOrderNo() {
        // Example: sid "12" and price "150.00" give "12I150D00". String.replace swaps every dot,
        // not just the first.
        return sid + "I" + price.replace(".", "D");
    }
}
