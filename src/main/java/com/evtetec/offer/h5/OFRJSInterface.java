/*
 * Exposes methods that page JavaScript can call through @JavascriptInterface. Each method takes a
 * JSON string, which Gson parses into a small holder class. horizonOpenWebView opens
 * H5CommonActivity with the given URL and title, using the web view as the transition anchor.
 * horizonShare passes the share fields to ShareHelper and reports the result by calling a
 * JavaScript function, named by the page, with true or false. The context given to the constructor
 * must be an Activity, because horizonOpenWebView casts it.
 */
package com.evtetec.offer.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.evtetec.web.view.BaseWebView;

import app.core.TransitionLauncher;
import share.ShareHelper;

import org.apache.commons.lang3.StringUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * H5 JS接口
 */
public class OFRJSInterface {

    /**
     * Must be an Activity, because of the cast in horizonOpenWebView.
     */
    private Context ctx;
    /**
     * Serves as the transition anchor for opened pages and as the target of share result
     * callbacks.
     */
    BaseWebView mWebView;

    public OFRJSInterface(Context c, BaseWebView webView) {
        ctx = c;
        mWebView = webView;
    }

    /**
     * 跳转接口实体类
     */
    class OpenParam {
        /**
         * 是否要推送
         */
        boolean ispush;
        /**
         * 标题
         */
        String title;
        /**
         * 链接
         */
        String url;
    }

    /**
     * h5打开页面
     *
     * @param data 参数数据
     */
    @JavascriptInterface
    public void horizonOpenWebView(String data) {
        // Gson returns null for null or empty input, so nothing opens in that case. Malformed JSON
        // throws instead.
        Gson gson = new Gson();
        OpenParam params = gson.fromJson(data, OpenParam.class);
        if (params != null) {
            Intent intent = new Intent(ctx, H5CommonActivity.class);
            intent.putExtra("H5_url", params.url);
            // A missing or blank title becomes "", so H5_title is never null; for example, "  "
            // becomes "".
            String title = "";
            if (!StringUtils.isBlank(params.title)) {
                title = params.title;
            }
            intent.putExtra("H5_title", title);
            TransitionLauncher.startActivityWithView((Activity) ctx, intent, mWebView);
        }
    }

    /**
     * The field names are the JSON keys the page must send: title, imageURL, content and url.
     */
    class ShareParams {
        /**
         * 标题
         */
        String title;
        /**
         * 图地址
         */
        String imageURL;

        /**
         * 内容
         */
        String content;
        /**
         * 跳转链接
         */
        String url;

        @Override
        public String toString() {
            return "ShareParams{" +
                    ", title='" + title + '\'' +
                    ", imageURL='" + imageURL + '\'' +
                    ", content='" + content + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * h5分享
     *
     * @param data     分享参数
     * @param callback h5js回调方法
     */
    @JavascriptInterface
    public void horizonShare(String data, final String callback) {
        Gson gson = new Gson();
        ShareParams params = gson.fromJson(data, ShareParams.class);
        if (params != null) {
            // ShareHelper receives title, link, content and image URL in that order, followed by
            // five nulls and the result listener.
            ShareHelper.share(ctx,
                    params.title,       // 标题
                    params.url,         // 分享链接
                    params.content,     // 分享内容
                    params.imageURL,    // 分享图片地址
                    null, null, null, null, null,
                    new PlatformActionListener() {
                        /**
                         * 分享失败
                         */
                        @Override
                        public void onError(Platform platform, int action,
                                            Throwable throwable) {
                            // The callback is posted to the web view so that loadUrl runs on the
                            // web view's thread, whatever thread the listener is called on.
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback name is joined into the script text as given.
                                    // For example, "onShare" runs javascript:onShare(false).
                                    // Errors and cancels both report false, and only completion
                                    // reports true.
                                    mWebView.loadUrl("javascript:"
                                            + callback + "(false)");
                                }
                            });
                        }

                        /**
                         * 分享成功
                         */
                        @Override
                        public void onComplete(Platform platform, int action,
                                               HashMap<String, Object> result) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:"
                                            + callback + "(true)");
                                }
                            });
                        }

                        /**
                         * 分享取消
                         */
                        @Override
                        public void onCancel(Platform platform, int action) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:"
                                            + callback + "(false)");
                                }
                            });
                        }
                    });
        }
    }

}
