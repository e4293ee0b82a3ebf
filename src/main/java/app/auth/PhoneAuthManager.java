/*
 * Thin singleton facade over AuthCore: each method fetches AuthCore.get() and forwards its
 * arguments unchanged. setListener and requestToken also pass a fixed 0 as their first argument.
 * requestToken passes the application context instead of the caller's context, so an Activity
 * passed in is not handed on to the core.
 */
package app.auth;

import android.content.Context;

import app.callback2.CodeResultListener;
import app.callback2.ItemClickListener;
import app.callback2.PageChangeListener;
import app.callback2.SuccessListener;
import app.loginui.LoginUiConfig;
import app.log.Logger;
import app.sdk.AuthCore;

public class PhoneAuthManager {
    private static volatile PhoneAuthManager instance;

    private PhoneAuthManager() {
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two threads that raced past the first check from each
     * creating an instance.
     */
    public static PhoneAuthManager getInstance() {
        if (instance == null) {
            synchronized (PhoneAuthManager.class) {
                if (instance == null) {
                    instance = new PhoneAuthManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        AuthCore.get().release();
    }

    public void setListener(PageChangeListener listener) {
        AuthCore.get().setListener(0, listener);
    }

    public void requestToken(Context ctx, String deviceToken, ItemClickListener itemClickListener) {
        AuthCore.get().requestToken(0, ctx.getApplicationContext(), deviceToken, itemClickListener);
    }

    public void startLogin(boolean finish, CodeResultListener onGetCodeResultListener,
                           SuccessListener onDirectLoginResultListener) {
        AuthCore.get().startLogin(finish, onGetCodeResultListener, onDirectLoginResultListener);
    }

    @Deprecated
    public void setThemeConfig(LoginUiConfig shanYanUIConfig) {
        // Calling toString here means a null config throws NullPointerException before anything
        // reaches AuthCore.
        Logger.log("UIShanYanTask", "setAuthThemeConfig shanYanUIConfig" + shanYanUIConfig.toString());
        AuthCore.get().setThemeConfig(null, null, shanYanUIConfig);
    }
}
