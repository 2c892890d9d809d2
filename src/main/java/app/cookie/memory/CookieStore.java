/*
 * An iterable in-memory cookie collection that PersistentCookieJar fills with addAll and prunes
 * through the iterator's remove.
 */
package app.cookie.memory;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieStore extends Iterable<Cookie> {
    void addAll(Collection<Cookie> c);
}
