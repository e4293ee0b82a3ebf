/*
 * Contract-signing variant of the static web screen that, after the base setup, registers the
 * inherited webView with the OrderSignManager singleton using the application context.
 */
package com.evtetec.offer.h5.ordersign;

import android.os.Bundle;

import com.evtetec.offer.h5.H5StaticActivity;

import ordersign.OrderSignManager;

/**
 * 签订合同H5页
 */

public class OrderSignStaticActivity extends H5StaticActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderSignManager.getInstance().attach(webView, getApplicationContext());
    }
}
