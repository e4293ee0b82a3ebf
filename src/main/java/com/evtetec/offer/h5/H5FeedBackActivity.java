/*
 * Feedback web screen that sets its title from resources and loads the feedback URL from WebUrls.
 */
package com.evtetec.offer.h5;

import android.os.Bundle;
import android.webkit.WebView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseH5Activity;

import app.network.WebUrls;

/**
 * 意见反馈H5
 *
 */
public class H5FeedBackActivity extends OFRBaseH5Activity {

    @Override
    public boolean handleUrlOverride(WebView view, String url) {
        // A navigation to about:blank closes the screen and returns true, so the WebView does not
        // load it; every other URL goes to the base handling.
        if (url.equals("about:blank")) {
            finish();
            return true;
        }
        return super.handleUrlOverride(view, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarText(getString(R.string.feedback));
        loadUrl(WebUrls.getFeedbackUrl(this));
    }
}
