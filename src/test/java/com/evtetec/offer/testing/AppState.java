/*
 * Builds the app state that tests starting past the splash rely on, through the same prefs and
 * stores the app uses. pastSplash must run before a screen sends requests. signIn needs a Store
 * holding the user, and leaves the app logged in with the token of a live session on that store,
 * so later requests pass the server's checks.
 */
package com.evtetec.offer.testing;

import android.app.Application;

import com.evtetec.model.UserAccount;
import com.evtetec.model.UserInfo;
import com.evtetec.offer.R;
import com.google.gson.Gson;

import app.device.AppInfo;
import app.storage.PrefsMigration;
import app.user.UserInfoStore;
import backend.Store;
import net.HttpManager;

/**
 * App state that a test starting past the splash needs, made the way the app makes it.
 */
public final class AppState {

    /**
     * Only static helpers; no instances.
     */
    private AppState() {
    }

    /**
     * What the splash leaves behind once the user has agreed: the consent flag, the HTTP client
     * and the client info every request carries (SplashActivity.init).
     */
    public static void pastSplash(Application app) {
        PrefsMigration.getAppPrefs().setPrivacyRun(app, true);
        HttpManager.getInstance().init(app);
        AppInfo.init(app, "YOUR_APP_ID", new AppInfo.ClientInfo(
                "com.evtetec.offer", app.getString(R.string.app_name), 143, "5.6.3"));
    }

    /**
     * Signs a seed user in as the app's logins do (logged-in flag, account, then the user info
     * with a token of a fresh backend session) and returns the stored user info.
     */
    public static UserInfo signIn(Application app, Store store, String uid) {
        // The uid must name a seed user; an unknown one fails at once rather than saving empty
        // state.
        Store.User user = store.user(uid);
        if (user == null) {
            throw new IllegalArgumentException("no seed user " + uid);
        }
        String token = store.openSession(user);
        // The user info JSON comes from the store in the form the server sends it, parsed with
        // Gson into the app's UserInfo.
        UserInfo info = new Gson().fromJson(store.userInfo(user, token, true), UserInfo.class);
        PrefsMigration.getUserPrefs().setLoggedIn(app, true);
        PrefsMigration.getUserPrefs().saveUserAccount(app, new UserAccount(user.mobile, user.password));
        UserInfoStore.saveUserInfo(app, info);
        return info;
    }

    /**
     * Reads the same flag that signIn sets.
     */
    public static boolean isSignedIn(Application app) {
        return PrefsMigration.getUserPrefs().isLoggedIn(app);
    }
}
