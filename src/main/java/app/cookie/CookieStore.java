/*
 * Storage contract for OkHttp cookies: read all stored cookies, add a batch and remove a batch.
 */
package app.cookie;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookieStore {

    List<Cookie> getCookies();

    void addCookies(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
