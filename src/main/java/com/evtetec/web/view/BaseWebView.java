/*
 * WebView whose every constructor applies the same WebSettings. These append a tag to the user
 * agent; turn on JavaScript and automatic window opening; use a wide viewport in overview mode;
 * disable zoom; allow file access with default caching; and enable database, DOM storage and app
 * cache. The loadUrl overrides pass straight to WebView.
 */
package com.evtetec.web.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        configureSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        configureSettings();
    }

    private void configureSettings() {
        WebSettings settings = getSettings();

        // The tag is appended to the default user agent, so servers still see the normal browser
        // identity plus this suffix.
        settings.setUserAgentString(settings.getUserAgentString() + " sample_app/Android/2.9.0.0");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setUseWideViewPort(true);
        // Together with the wide viewport, a page wider than the screen is scaled out to fit when
        // it first loads.
        settings.setLoadWithOverviewMode(true);

        // Zoom is off for both pinch gestures and the built-in controls.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        settings.setAllowFileAccess(true);
        // LOAD_DEFAULT uses a cached copy while it is valid and otherwise loads from the network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }
}
