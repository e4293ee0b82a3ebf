/*
 * Web screen that loads the material list URL, built from the application context, and sets no
 * title here.
 */
package com.evtetec.offer.h5;

import android.os.Bundle;

import com.evtetec.offer.app.component.OFRBaseH5Activity;

import app.network.WebUrls;

/**
 * h5 素材库
 *
 */

public class H5SmartMaterialSampleActivity extends OFRBaseH5Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(WebUrls.getMaterialListUrl(getApplication()));
    }
}
