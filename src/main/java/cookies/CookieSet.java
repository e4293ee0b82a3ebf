/*
 * Defines an iterable set of OkHttp cookies that also accepts cookies in bulk.
 */
package cookies;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieSet extends Iterable<Cookie> {
    void addAll(Collection<Cookie> cookies);
}
