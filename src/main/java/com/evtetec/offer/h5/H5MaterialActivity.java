/*
 * Loads the material page URL from H5Urls into the web screen. When the screen is destroyed it
 * sends the local com.evtetec.offer.home.free_apply broadcast, as the other apply-related screens
 * do, so receivers registered for that action learn that the screen closed.
 */
package com.evtetec.offer.h5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evtetec.core.net.api.h5.H5Urls;
import com.evtetec.offer.R;
import com.evtetec.offer.app.base.web.BaseWebActivity;

/**
 * H5材料页面
 */
public class H5MaterialActivity extends BaseWebActivity {

    @Override
    protected String getPageName() {
        return getString(R.string.activity_material_H5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadWebUrl(H5Urls.getMaterialUrl(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.evtetec.offer.home.free_apply"));
    }
}
