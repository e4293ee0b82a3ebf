/*
 * Mirrors the app's login state into WebView cookies and back. When the app is logged in,
 * setLoginCookies writes islogin, username, uid and salt cookies. When it is not, readLoginCookies
 * parses those same cookies and, if all are present, marks the app logged in and saves the user.
 * Both target the same cookie URL, so one reads what the other writes.
 */
package app.webcookie;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.storage.PrefsMigration;

import com.evtetec.model.UserInfo;

import app.user.UserInfoStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Web Cookie 同步类
 */

public class WebCookieSync {

    /**
     * 与H5同步登录状态, 设置cookie相关
     * 若已经登录，则设置全局的cookie
     */
    public static void setLoginCookies(final Context context) {
        // Nothing is written while the app is logged out, so existing cookies stay as they are.
        if (!PrefsMigration.getUserPrefs().isLoggedIn(context))
            return;
        UserInfo user = UserInfoStore.getUserInfo(context);
        if (user != null) {
            // 若已经登录，则设置全局的cookie
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".portal.example", String.format("%s=%s", "islogin", 1));
            try {
                // The username is URL-encoded as UTF-8 so characters such as ';' or '=' cannot
                // split the cookie. If encoding fails, only this cookie is skipped.
                cookieManager.setCookie(".portal.example", String.format("%s=%s", "username", URLEncoder.encode(user.username, "utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            cookieManager.setCookie(".portal.example", String.format("%s=%s", "uid", user.uid));
            // The salt cookie carries the user's token.
            cookieManager.setCookie(".portal.example", String.format("%s=%s", "salt", user.token));
        }
    }

    /**
     * 读取 WebView 的cookie, 进行登录操作
     */
    public static void readLoginCookies(final Context context) {
        if (!PrefsMigration.getUserPrefs().isLoggedIn(context)) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(".portal.example");
            if (!TextUtils.isEmpty(cookie)) {
                // The header is split into name=value pairs. Pairs with no '=' or more than one
                // are ignored, and later duplicates overwrite earlier ones.
                String[] FullCookie = cookie.split(";");
                String username = null;
                String uid = null;
                String salt = null;
                String islogin = null;
                for (String line : FullCookie) {
                    String[] single = line.trim().split("=");
                    if (single.length == 2) {
                        switch (single[0]) {
                            case "username":
                                username = single[1];
                                break;
                            case "uid":
                                uid = single[1];
                                break;
                            case "salt":
                                salt = single[1];
                                break;
                            case "islogin":
                                islogin = single[1];
                                break;
                        }
                    }
                }
                // All four values are required and islogin must equal "1"; otherwise the login
                // state is left unchanged.
                if (!TextUtils.isEmpty(islogin) && islogin.equals("1") && !TextUtils.isEmpty(username)
                        && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(salt)) {
                    // An existing stored user keeps its other fields; only uid, username and token
                    // are replaced before saving.
                    PrefsMigration.getUserPrefs().setLoggedIn(context, true);
                    UserInfo user = UserInfoStore.getUserInfo(context);
                    if (user == null)
                        user = new UserInfo();
                    user.uid = uid;
                    user.username = username;
                    user.token = salt;
                    PrefsMigration.getUserPrefs().saveUserInfo(context, user);
                }
            }
        }
    }

}
