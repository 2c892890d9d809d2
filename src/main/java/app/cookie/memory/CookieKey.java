/*
 * Wraps an OkHttp Cookie so that hash-based sets treat two cookies as one entry when their
 * identity fields match, ignoring value and expiry. MemoryCookieStore relies on this to replace an
 * old cookie with a newer one.
 */
package app.cookie.memory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * 以 name/domain/path/secure/hostOnly 判断 Cookie 是否相同的包装类。
 */
public class CookieKey {
    public Cookie cookie;

    public CookieKey(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Keeps input order and makes one key per cookie; duplicates in the input are not merged here.
     */
    public static List<CookieKey> wrapAll(Collection<Cookie> cookies) {
        List<CookieKey> ret = new ArrayList<>(cookies.size());
        for (Cookie c : cookies) {
            ret.add(new CookieKey(c));
        }
        return ret;
    }

    public Cookie getCookie() {
        return cookie;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CookieKey)) return false;
        CookieKey that = (CookieKey) other;
        return that.cookie.name().equals(cookie.name()) &&
                that.cookie.domain().equals(cookie.domain()) &&
                that.cookie.path().equals(cookie.path()) &&
                that.cookie.secure() == cookie.secure() &&
                that.cookie.hostOnly() == cookie.hostOnly();
    }

    @Override
    public int hashCode() {
        // Hashes only the fields that equals compares, so equal keys always share a hash, and a
        // cookie with a new value lands in the same bucket as the old one.
        int hash = 17;
        hash = 31 * hash + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        // Booleans are folded in as 0 or 1, matching the == comparison in equals.
        hash = 31 * hash + (cookie.secure() ? 0 : 1);
        hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);
        return hash;
    }
}
