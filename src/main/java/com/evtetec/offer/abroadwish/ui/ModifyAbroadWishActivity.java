/*
 * Shows the user's current abroad wish (grade, time, country and degree fields) and offers a
 * submit button. The activity passes itself to ModifyAbroadWishPresenter.init as its WishInfoView.
 * showWishInfo hands the values to a runnable on the main thread. The submit button is disabled
 * when the stored user status forbids picking schools.
 */
package com.evtetec.offer.abroadwish.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;

import com.evtetec.offer.R;
import com.evtetec.offer.abroadwish.presenter.ModifyAbroadWishPresenter;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.app.data.local.PickPlanStore;

public class ModifyAbroadWishActivity extends BaseActivity implements WishInfoView {
    AppCompatTextView timeText;
    AppCompatTextView countryText;
    AppCompatTextView educationText;
    AppCompatTextView degreeText;
    private AppCompatButton submitButton;
    private ModifyAbroadWishPresenter presenter;

    @Override
    public void showWishInfo(String grade, String time, String country, String degree) {
        // Views may only be touched on the main thread, so posting to a main-looper Handler lets
        // callers on any thread ask for an update. The update runs later, not during this call.
        new Handler(Looper.getMainLooper()).post(new ShowWishInfoRunnable(this, grade, time, country, degree));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_abroad_wish);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        a(toolbar);
        g().b(true);
        g().a(true);
        g().c(true);
        toolbar.setNavigationOnClickListener(new ModifyBackClickListener(this));
        countryText = (AppCompatTextView) findViewById(R.id.modify_abroad_wish_country_tv);
        timeText = (AppCompatTextView) findViewById(R.id.modify_abroad_wish_time_tv);
        educationText = (AppCompatTextView) findViewById(R.id.modify_abroad_wish_education_tv);
        degreeText = (AppCompatTextView) findViewById(R.id.modify_abroad_wish_degree_tv);
        submitButton = (AppCompatButton) findViewById(R.id.modify_abroad_wish_btn);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        // A null status skips this check and leaves the button enabled. Only an explicit false for
        // is_can_pick_school replaces the label and disables the button.
        if(null!= PickPlanStore.getUserInfo(this).status && !PickPlanStore.getUserInfo(this).status.is_can_pick_school){
            submitButton.setText(R.string.modify_abroad_wish_refuse_reason);
            submitButton.setEnabled(false);
        }
        // The presenter is created last, after every view and listener is bound.
        presenter = new ModifyAbroadWishPresenter();
        presenter.init(this, s(), this);
    }
}
