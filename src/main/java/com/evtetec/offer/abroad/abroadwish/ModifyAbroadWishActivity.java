/*
 * Shows the user's current study-abroad wish in four text views, which ModifyAbroadWishPresenter
 * fills through showWishInfo once its load finishes. A button replaces this screen with
 * AbroadWishActivity so a new wish can be chosen. When the user status says the wish may not be
 * changed, the button shows a refusal text and is disabled. When there is no status at all, the
 * button stays enabled.
 */
package com.evtetec.offer.abroad.abroadwish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;

import com.evtetec.core.common.app.AppUtils;
import com.evtetec.offer.R;
import com.evtetec.offer.abroad.abroadwish.presenter.ModifyAbroadWishPresenter;
import com.evtetec.offer.abroad.abroadwish.presenter.ModifyAbroadWishView;
import com.evtetec.offer.app.base.BaseActivity;

/**
 * 修改留学意向
 */
public class ModifyAbroadWishActivity extends BaseActivity implements ModifyAbroadWishView {

    private AppCompatTextView countryView;
    private AppCompatTextView timeView;
    private AppCompatTextView educationView;
    private AppCompatTextView degreeView;

    /**
     * The parameter order (country, degree, education, time) differs from the field order, so
     * callers must pass the values in this order.
     */
    @Override
    public void showWishInfo(String country, String degree, String education, String time) {
        countryView.setText(country);
        degreeView.setText(degree);
        educationView.setText(education);
        timeView.setText(time);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.activity_modify_abroad_wish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_abroad_wish);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().b(true);
        getSupportActionBar().a(true);
        getSupportActionBar().c(true);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These are bound before the presenter is created, since showWishInfo writes into them.
        countryView = (AppCompatTextView) findViewById(R.id.modify_abroad_wish_country_tv);
        timeView = (AppCompatTextView) findViewById(R.id.modify_abroad_wish_time_tv);
        educationView = (AppCompatTextView) findViewById(R.id.modify_abroad_wish_education_tv);
        degreeView = (AppCompatTextView) findViewById(R.id.modify_abroad_wish_degree_tv);

        final AppCompatButton modifyBtn = (AppCompatButton) findViewById(R.id.modify_abroad_wish_btn);
        modifyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen, so going back from the wizard does not return
                // here.
                startActivity(new Intent(ModifyAbroadWishActivity.this, AbroadWishActivity.class));
                finish();
            }
        });
        // A null status leaves the button enabled; only an explicit false for is_can_change_wish
        // disables it.
        if (AppUtils.getUserInfo(this).status != null && !AppUtils.getUserInfo(this).status.is_can_change_wish) {
            modifyBtn.setText(R.string.modify_abroad_wish_refuse_reason);
            modifyBtn.setEnabled(false);
        }

        // The presenter is not kept in a field. Its load is tied to this screen's request tag.
        new ModifyAbroadWishPresenter(this).loadData(getRequestTag());
    }

}
