/*
 * Application class holding one lazily built video cache proxy. getProxy goes through the
 * application context, so every caller, from any Context, shares the same instance.
 */
package com.evtetec.offer.app;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import app.core.MainApplication;

public class OFRApp extends MainApplication {

    private HttpProxyCacheServer proxy;

    /**
     * The app-wide video cache proxy, created on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        OFRApp app = (OFRApp) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer.Builder(app).build();
        }
        return app.proxy;
    }
}
