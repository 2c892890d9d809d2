/*
 * Checks under Robolectric that PersistentCookieJar keeps every saved cookie in a memory store.
 * Only persistent, unexpired cookies are mirrored into SharedPreferences. A second jar built over
 * the same preferences sees just those cookies, the way a restarted app would. newJar builds a
 * fresh jar on each call.
 */
package app.cookie;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.cookie.memory.MemoryCookieStore;
import app.cookie.persistence.SharedPrefsCookiePersistor;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class CookieJarTest {
    private static final long HOUR = 3600_000L;
    private static final HttpUrl URL = HttpUrl.get("http://127.0.0.1/org/");

    /**
     * expiresAt 0 leaves the expiry unset, which makes a session cookie. Any other value is an
     * absolute time in epoch ms.
     */
    private static Cookie cookie(String name, String value, long expiresAt) {
        Cookie.Builder b = new Cookie.Builder().name(name).value(value).hostOnlyDomain("127.0.0.1").path("/");
        if (expiresAt != 0) b.expiresAt(expiresAt);
        return b.build();
    }

    private static PersistentCookieJar newJar() {
        return new PersistentCookieJar(new MemoryCookieStore(),
                new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()));
    }

    /**
     * Sorting the name=value pairs keeps the assertions independent of the order the jar returns
     * cookies in.
     */
    private static String names(List<Cookie> cookies) {
        return cookies.stream().map(c -> c.name() + "=" + c.value()).sorted().collect(Collectors.toList()).toString();
    }

    @Test
    public void persistentCookiesOutliveTheJarAndExpiredOnesAreDropped() {
        // This is the preferences file the persistor is expected to use. Mode 0 is private mode.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CookiePersistence", 0);
        long now = System.currentTimeMillis();
        PersistentCookieJar jar = newJar();
        // keep expires in an hour, session has no expiry, and old expired an hour ago.
        jar.saveFromResponse(URL, Arrays.asList(cookie("keep", "1", now + HOUR), cookie("session", "s", 0),
                cookie("old", "o", now - HOUR)));
        // the session cookie stays in memory only
        assertEquals(2, prefs.getAll().size());

        // a new jar over the same storage: the persistent cookie survives, the expired one leaves storage too
        assertEquals("[keep=1]", names(newJar().loadForRequest(URL)));
        // A storage key is the scheme and host with a trailing slash, a bar, and then the cookie
        // name.
        assertEquals(Collections.singleton("http://127.0.0.1/|keep"), prefs.getAll().keySet());

        // a refreshed cookie replaces the old one in memory and in storage
        jar.saveFromResponse(URL, Collections.singletonList(cookie("keep", "2", now + HOUR)));
        // The original jar still holds the session cookie in memory, next to the updated keep.
        assertEquals("[keep=2, session=s]", names(jar.loadForRequest(URL)));
        assertEquals("[keep=2]", names(newJar().loadForRequest(URL)));
        // Another host gets nothing, because all the cookies are host-only for 127.0.0.1.
        assertEquals("[]", names(newJar().loadForRequest(HttpUrl.get("http://example.com/"))));
    }
}
