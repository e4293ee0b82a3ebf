/*
 * Generic web screen that shows a title and loads a URL. Both are read from the H5_title and
 * H5_url extras, or from saved state when the activity is recreated, and both are saved again in
 * onSaveInstanceState.
 */
package com.evtetec.offer.h5;

import android.content.Intent;
import android.os.Bundle;

import com.evtetec.offer.app.component.OFRBaseH5Activity;

/**
 * 通用 H5页
 *
 */
public class H5CommonActivity extends OFRBaseH5Activity {

    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContent(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run first, because loadContent reads getIntent() and would otherwise
        // reload the old extras.
        setIntent(intent);
        loadContent(null);
    }

    private void loadContent(Bundle state) {
        title = (state != null ? state.getString("H5_title") : getIntent().getStringExtra("H5_title"));
        url = (state != null ? state.getString("H5_url") : getIntent().getStringExtra("H5_url"));

        setTitleBarText(title);
        loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("H5_title", title);
        outState.putString("H5_url", url);
        super.onSaveInstanceState(outState);
    }
}
