/*
 * Persists cookies in the SharedPreferences file "CookiePersistence", one entry per cookie. Each
 * key is built from scheme, domain, path and name, and each value is the hex string from
 * CookieSerializer. getCookies decodes every entry. addCookies stores persistent cookies only.
 * removeAll deletes entries by the same derived key.
 */
package app.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class PrefsCookieStore implements CookieStore {

    private SharedPreferences prefs;

    public PrefsCookieStore(Context context) {
        this.prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    /**
     * 生成持久化数据的key: {protocol}://{domain}{path}|{name}
     */
    private static String cookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path()
                + "|" + cookie.name();
    }

    /**
     * 获取持久化的Cookie
     */
    @Override
    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<>();
        Map<String, ?> prefsMap = prefs.getAll();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // Assumes every entry in the file is a String. decodeCookie can return null, and that
            // null is added to the list.
            String cookieStr = (String) entry.getValue();
            cookies.add(new CookieSerializer().decodeCookie(cookieStr));
        }
        return cookies;
    }

    /**
     * 持久化Cookie字符串
     */
    @Override
    public void addCookies(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // Session cookies are skipped, so they never reach storage and are not returned by
            // getCookies.
            if (cookie.persistent()) {
                editor.putString(cookieKey(cookie), new CookieSerializer().encodeCookie(cookie));
            }
        }
        // apply commits in memory at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // Removal works only when the cookie's secure flag, domain, path and name match the
            // ones used when it was stored.
            editor.remove(cookieKey(cookie));
        }
        editor.apply();
    }
}
