/*
 * Keeps cookies in a HashSet of CookieWrapper, so an added cookie replaces any stored one with the
 * same name, domain, path, secure and host-only flags. Iteration unwraps the cookies, and remove
 * passes through to the set.
 */
package cookies;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Cookie;

public class HashCookieSet implements CookieSet {
    private Set<CookieWrapper> cookies = new HashSet<>();

    public HashCookieSet() {}

    /**
     * Removes first because HashSet.addAll keeps an existing equal element instead of swapping in
     * the new one. Within one batch, the first of several equal cookies wins.
     */
    private void replaceCookies(Collection<CookieWrapper> cWrappers) {
        cookies.removeAll(cWrappers);
        cookies.addAll(cWrappers);
    }

    @Override
    public void addAll(Collection<Cookie> cookies) {
        replaceCookies(CookieWrapper.wrapAll(cookies));
    }

    @Override
    public Iterator<Cookie> iterator() {
        return new CookieIterator();
    }

    /**
     * Walks the live set, so it follows the usual HashSet rules when the set is changed during
     * iteration.
     */
    private class CookieIterator implements Iterator<Cookie> {
        private Iterator<CookieWrapper> delegate = cookies.iterator();

        @Override
        public Cookie next() {
            return delegate.next().getCookie();
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public void remove() {
            delegate.remove();
        }
    }
}
