/*
 * Installs the OFRJSInterface bridge on a web view under the JavaScript name "OFRJSInterface",
 * through one eagerly built shared instance. Only a BaseWebView gets the bridge; null or any other
 * WebView is left untouched.
 */
package ordersign;

import android.content.Context;
import android.webkit.WebView;

import com.evtetec.offer.h5.OFRJSInterface;
import com.evtetec.web.view.BaseWebView;

/**
 * Puts the app's JS bridge on the orders page, so the page can open the contract to sign in a new
 * web screen and share it. The bridge navigates from the web view's own screen.
 */
public class OrderSignManager {

    /**
     * Created at class load, so getInstance needs no locking and never returns null.
     */
    private static final OrderSignManager INSTANCE = new OrderSignManager();

    private OrderSignManager() {
    }

    public static OrderSignManager getInstance() {
        return INSTANCE;
    }

    public void attach(WebView webView, Context context) {
        if (webView == null) return;
        if (webView instanceof BaseWebView) {
            webView.addJavascriptInterface(new OFRJSInterface(webView.getContext(), (BaseWebView) webView), "OFRJSInterface");
        }
    }
}
