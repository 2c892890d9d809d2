/*
 * A HashSet-backed CookieStore keyed by CookieKey. Its iterator unwraps keys to cookies and
 * supports removal. The store has no locking; PersistentCookieJar synchronizes access to it.
 */
package app.cookie.memory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Cookie;

public class MemoryCookieStore implements CookieStore {

    public Set<CookieKey> cookies = new HashSet<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (CookieKey c : CookieKey.wrapAll(newCookies)) {
            // Remove comes first because HashSet.add keeps an existing equal element; without it,
            // a newer cookie's value and expiry would be dropped.
            cookies.remove(c);
            cookies.add(c);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return new CookieIterator();
    }

    public class CookieIterator implements Iterator<Cookie> {

        public Iterator<CookieKey> keyIterator;

        CookieIterator() {
            // Iterates the live set, so remove() deletes from the store itself, and adding to the
            // store while iterating fails fast.
            keyIterator = cookiesOf(MemoryCookieStore.this).iterator();
        }

        @Override
        public boolean hasNext() {
            return keyIterator.hasNext();
        }

        @Override
        public Cookie next() {
            return keyIterator.next().getCookie();
        }

        @Override
        public void remove() {
            keyIterator.remove();
        }
    }

    public static Set<CookieKey> cookiesOf(MemoryCookieStore store) {
        return store.cookies;
    }
}
