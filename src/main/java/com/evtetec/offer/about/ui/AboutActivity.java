/*
 * Web-page screen that runs the base web activity's setup in onCreate and then loads the
 * about-page URL that AgreementUrlProvider gives for this context.
 */
package com.evtetec.offer.about.ui;

import android.os.Bundle;

import com.evtetec.offer.app.base.web.BaseWebActivity;
import com.evtetec.offer.config.url.AgreementUrlProvider;

public class AboutActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(AgreementUrlProvider.getAboutUrl(this));
    }
}
