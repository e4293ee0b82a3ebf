/*
 * Runs a phone verification screen. It reads a phone number and region from the launching intent,
 * asks PhoneVerifyPresenter to send a code as soon as it opens, and hands the typed code back to
 * the presenter on submit. A countdown timer starts after that first send and is cancelled when
 * the activity is destroyed. Pressing back while the send-code button is disabled asks for
 * confirmation instead of leaving. Through PhoneVerifyView the presenter can call openAbroadWish,
 * which replaces this screen with AbroadWishActivity.
 */
package com.evtetec.offer.phoneveify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.evtetec.offer.R;
import com.evtetec.offer.dialog.AlertDialogBuilder;
import com.evtetec.offer.abroadwish.ui.AbroadWishActivity;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.util.PhoneNumberFormatter;
import com.evtetec.offer.util.SendCodeTimer;
import com.evtetec.offer.phoneveify.presenter.PhoneVerifyPresenter;

public class PhoneVerifyActivity extends BaseActivity implements View.OnClickListener, PhoneVerifyView {

    /**
     * Stays null unless both intent extras are non-empty, in which case onCreate skips wiring
     * listeners, sending a code and starting the countdown.
     */
    PhoneVerifyPresenter presenter;

    private AppCompatTextView telephoneText;
    AppCompatTextView sendCodeButton;
    AppCompatEditText mobileCodeInput;
    AppCompatButton submitButton;

    SendCodeTimer sendCodeTimer;

    @Override
    public void openAbroadWish() {
        Intent intent = new Intent(this, AbroadWishActivity.class);
        startActivity(intent);
        // Calling finish removes this screen, so going back from AbroadWishActivity does not
        // return to verification.
        finish();
    }

    public void startSendCodeCountDown() {
        // The timer is created only once, so repeated calls reuse one timer and onDestroy has a
        // single instance to cancel.
        if (null == sendCodeTimer) {
            sendCodeTimer = new SendCodeCountDown(this, getString(R.string.after_time_verify_scode));
        }
        sendCodeTimer.start();
    }

    @Override
    public void onBackPressed() {
        // A disabled send-code button leads to a dialog whose confirm action is
        // ExitConfirmListener and whose cancel passes no listener; otherwise back behaves
        // normally.
        if (!sendCodeButton.isEnabled()) {
            AlertDialogBuilder.create(this,
                    R.string.app_name,
                    R.string.alert_scode_loading,
                    R.string.action_confirm,
                    new ExitConfirmListener(this),
                    R.string.action_cancel,
                    null)
                    .c();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_verify_send_verify_code:
                // A new code is only offered once phone and region are known, and only after the
                // user confirms through SendCodeConfirmListener.
                if (!TextUtils.isEmpty(presenter.getPhone()) && !TextUtils.isEmpty(presenter.getRegion())) {
                    AlertDialogBuilder.create(this,
                            R.string.app_name,
                            R.string.after_time_video_verify_scode,
                            R.string.action_confirm,
                            new SendCodeConfirmListener(this),
                            R.string.action_cancel,
                            null)
                            .c();
                }
                break;
            case R.id.phone_verify_submit_btn:
                // Input is trimmed before submission, so " 1234 " reaches the presenter as "1234".
                presenter.submitCode(this, s(), this, mobileCodeInput.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        a(toolbar);
        g().a(R.string.telephone_verify);
        g().c(true);
        g().a(true);
        g().b(true);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        this.telephoneText = (AppCompatTextView) findViewById(R.id.phone_verify_telephone);
        sendCodeButton = (AppCompatTextView) findViewById(R.id.phone_verify_send_verify_code);
        mobileCodeInput = (AppCompatEditText) findViewById(R.id.phone_verify_mobile_code);
        submitButton = (AppCompatButton) findViewById(R.id.phone_verify_submit_btn);

        String phone = getIntent().getStringExtra("phone_param");
        String region = getIntent().getStringExtra("region_param");

        // The presenter only exists when both phone and region were passed in
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(region)) {
            presenter = new PhoneVerifyPresenter(phone, region);
        }

        if (null != presenter) {
            if (!TextUtils.isEmpty(presenter.getPhone()) && !TextUtils.isEmpty(presenter.getRegion())) {
                // Shows the region through PhoneNumberFormatter, then two spaces, then the raw
                // number.
                telephoneText.setText(PhoneNumberFormatter.formatRegion(presenter.getRegion()) + "  " + presenter.getPhone());
            }

            mobileCodeInput.addTextChangedListener(new PhoneCodeTextWatcher(this));
            submitButton.setOnClickListener(this);
            sendCodeButton.setOnClickListener(this);

            // The first code is requested on entry and the countdown begins at once, without
            // waiting for a click.
            presenter.sendCode(this, "msg");
            startSendCodeCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is null when no presenter was built; otherwise cancelling stops a countdown
        // that holds a reference to this activity.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        super.onDestroy();
    }
}
