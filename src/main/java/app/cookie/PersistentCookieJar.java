/*
 * An OkHttp cookie jar that keeps every cookie in memory and mirrors the persistent ones to
 * storage. The constructor seeds memory from storage. saveFromResponse adds to memory but writes
 * only persistent cookies. loadForRequest removes expired cookies from both stores while
 * collecting those that match the URL. Both jar methods synchronize on the jar because the memory
 * store does no locking of its own.
 */
package app.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.cookie.memory.CookieStore;
import app.cookie.persistence.PersistentStore;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    public CookieStore memoryStore;
    public PersistentStore persistentStore;

    public PersistentCookieJar(CookieStore memoryStore, PersistentStore storage) {
        this.memoryStore = memoryStore;
        this.persistentStore = storage;
        // Cookies loaded from storage may already be expired; the first loadForRequest drops them.
        memoryStore.addAll(persistentStore.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        memoryStore.addAll(cookies);
        // Session cookies, where persistent() is false, stay in memory only and are lost when the
        // process ends.
        persistentStore.saveAll(keepPersistent(cookies));
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expiredCookies = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();
        Iterator<Cookie> it = memoryStore.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            if (isExpired(c)) {
                expiredCookies.add(c);
                // Removing through the iterator changes the backing set without a
                // ConcurrentModificationException.
                it.remove();
            } else if (c.matches(url)) {
                validCookies.add(c);
            }
        }
        persistentStore.removeAll(expiredCookies);
        return validCookies;
    }

    public static List<Cookie> keepPersistent(List<Cookie> cookies) {
        List<Cookie> persistentCookies = new ArrayList<>();
        for (Cookie c : cookies) {
            if (c.persistent()) {
                persistentCookies.add(c);
            }
        }
        return persistentCookies;
    }

    public static boolean isExpired(Cookie c) {
        // expiresAt is in epoch milliseconds; a cookie that expires at exactly the current
        // millisecond is not yet counted as expired.
        return c.expiresAt() < System.currentTimeMillis();
    }
}
