/*
 * Wraps an OkHttp Cookie so that equality and hashing use only its name, domain, path, secure flag
 * and host-only flag. Value and expiry are ignored, so two cookies that differ only in those count
 * as the same entry in a hash set.
 */
package cookies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

class CookieWrapper {
    private Cookie cookie;

    CookieWrapper(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Wraps each cookie in the collection's iteration order. The list is presized to the
     * collection's size and may hold several equal wrappers.
     */
    static List<CookieWrapper> wrapAll(Collection<Cookie> cookies) {
        List<CookieWrapper> wrapped = new ArrayList<>(cookies.size());
        for (Cookie cookie : cookies) {
            wrapped.add(new CookieWrapper(cookie));
        }
        return wrapped;
    }

    Cookie getCookie() {
        return cookie;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CookieWrapper)) {
            return false;
        }
        CookieWrapper that = (CookieWrapper) obj;
        return cookie.name().equals(that.cookie.name()) &&
                cookie.domain().equals(that.cookie.domain()) &&
                cookie.path().equals(that.cookie.path()) &&
                cookie.secure() == that.cookie.secure() &&
                cookie.hostOnly() == that.cookie.hostOnly();
    }

    /**
     * Hashes the same five properties that equals compares, so equal wrappers always get equal
     * hashes. Each boolean adds 0 when true and 1 when false.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 31 + cookie.name().hashCode();
        hash = hash * 31 + cookie.domain().hashCode();
        hash = hash * 31 + cookie.path().hashCode();
        hash = hash * 31 + (cookie.secure() ? 0 : 1);
        hash = hash * 31 + (cookie.hostOnly() ? 0 : 1);
        return hash;
    }
}
