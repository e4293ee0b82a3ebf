/*
 * Hosts web pages and routes their links back into the app. onCreate builds the toolbar and web
 * view and installs a WebViewClient that sends every navigation through handleUrlOverride. There,
 * horizon links are intercepted and handed to the task launcher, while all other links load
 * normally. For phone calls, requestCallPhonePermission stores the caller's callback,
 * permissionCallback requests CALL_PHONE under request code 1234, and onRequestPermissionsResult
 * passes matching results back so the stored callback runs once the permission is granted.
 */
package com.evtetec.offer.app.component;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.h5.OFRJSInterface;
import com.evtetec.offer.permission.PermissionUtils;
import com.evtetec.web.view.BaseWebView;

import java.util.List;

import article.ArticleClickListener;
import permission.Callback2;
import task.TaskLauncher;

/**
 * H5 container: a toolbar with the page title, an optional banner and the web view with the app's
 * JS bridge. Subclasses set the title and load their URL after super.onCreate.
 */
public abstract class OFRBaseH5Activity extends OFRBaseActivity {

    protected Toolbar toolbar;
    protected BaseWebView webView;

    private ArticleClickListener navigationListener;
    private Callback2 callPhoneCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ofr_base_h5);

        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        // setupToolbar must run before getToolbarHelper is used, because the helper returns the
        // support action bar that this toolbar becomes.
        setupToolbar(toolbar);
        getToolbarHelper().setDisplayHomeAsUpEnabled(true);
        getToolbarHelper().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (BaseWebView) findViewById(R.id.common_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including links the page itself opens, passes through this
                // check before the web view loads anything.
                return handleUrlOverride(view, url);
            }
        });
        // The pages' JS bridge: horizonOpenWebView opens a new web screen, horizonShare shares.
        webView.addJavascriptInterface(new OFRJSInterface(this, webView), "OFRJSInterface");
    }

    protected void setTitleBarText(String title) {
        // A null title is replaced with an empty string.
        getToolbarHelper().setTitle(title != null ? title : "");
    }

    protected void setNavigationIconRes(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    /**
     * Loads the page in the web view; an empty URL loads nothing.
     */
    protected void loadUrl(String url) {
        // Also guards against null, so subclasses can pass an unset URL without a check.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Receives the clicks on school and article links inside the page.
     */
    protected void setNavigationListener(ArticleClickListener listener) {
        this.navigationListener = listener;
    }

    /**
     * App links (horizon://) open through the task launcher; school and article links are also
     * reported to the navigation listener. Other URLs load in the web view.
     */
    public boolean handleUrlOverride(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // The scheme comparison is exact and case-sensitive. A URL with no scheme gives null,
        // which also returns false and loads normally.
        if (!TextUtils.equals(uri.getScheme(), "horizon")) {
            return false;
        }
        // The listener only observes. The URL is launched below whether or not a listener is set
        // or a pattern matched.
        if (navigationListener != null) {
            List<String> segments = uri.getPathSegments();
            // Requires exactly two segments, so a longer schools path is not reported as a school.
            // An article needs at least three segments, so extra trailing segments are ignored.
            if (segments.size() == 2 && TextUtils.equals(segments.get(0), "schools")) {
                navigationListener.onSchoolClick(segments.get(1));
            } else if (segments.size() >= 3 && TextUtils.equals(segments.get(0), "news") && TextUtils.equals(segments.get(1), "detail")) {
                navigationListener.onArticleClick(segments.get(2));
            }
        }
        // Every horizon URL, matched or not, is wrapped as a VIEW task. getPageName is inherited.
        TaskLauncher.launchTask(this, new Task.Builder().setKeyType("VIEW").setUri(url).build(), getPageName());
        // Returning true stops the web view from trying to load the custom scheme itself.
        return true;
    }

    /**
     * Asks for CALL_PHONE; the callback runs once it is granted.
     */
    public void requestCallPhonePermission(Callback2 callback) {
        // Only the latest callback is kept, so a second request made before the result arrives
        // replaces the first one.
        callPhoneCallback = callback;
        permissionCallback.requestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Must match the request code used in permissionCallback.requestPermission; results for
        // any other code are left to the superclass.
        if (requestCode == 1234) {
            PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults, permissionCallback, getString(R.string.request_permission_tip), true);
        }
    }

    /**
     * As a field initialiser it exists from construction, before requestCallPhonePermission can be
     * called.
     */
    private final PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void requestPermission() {
            PermissionUtils.requestPermissionsIfNeeded(OFRBaseH5Activity.this, 1234, this, Manifest.permission.CALL_PHONE);
        }

        @Override
        public void onPermissionsGranted(int requestCode, String[] permissions) {
            if (callPhoneCallback != null) {
                callPhoneCallback.onGranted();
            }
        }

        // A denial does nothing here, so the stored callback simply never runs.
        @Override
        public void onPermissionsDenied(int requestCode, String[] permissions) {
        }
    };

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // webView stays null if onCreate never reached findViewById.
            webView.destroy();
        }
        super.onDestroy();
    }
}
