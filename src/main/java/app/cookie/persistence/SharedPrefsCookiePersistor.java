/*
 * Persists cookies in a private SharedPreferences file, one string entry per cookie, using
 * SerializableCookie to encode and decode. Each saveAll or removeAll call batches its changes in
 * one Editor and applies them asynchronously. The key uses secure, domain, path and name but not
 * hostOnly, so saving a cookie with the same four fields overwrites the stored entry.
 */
package app.cookie.persistence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.garrizo.base.network.persistentcookiejar.persistence.SerializableCookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * A persistor that uses {@link android.content.SharedPreferences} to save
 * the cookies.
 * <p>
 * Cookies are stored as Strings in the SharedPreferences file
 * "CookiePersistence".
 *
 * @see android.content.SharedPreferences
 */
@SuppressLint("CommitPrefEdits")
public class SharedPrefsCookiePersistor implements PersistentStore {
    public final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
    }

    public SharedPrefsCookiePersistor(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>(preferences.getAll().size());
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // The cast assumes every value in this file is a String; a value of any other type
            // throws ClassCastException.
            String serializedCookie = (String) entry.getValue();
            Cookie cookie = new SerializableCookie().decode(serializedCookie);
            // Entries that decode to null are skipped but stay in the preferences file.
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor prefsWriter = preferences.edit();
        for (Cookie cookie : cookies) {
            prefsWriter.putString(toKey(cookie), new SerializableCookie().encode(cookie));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a crash right after may lose the change.
        prefsWriter.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor prefsWriter = preferences.edit();
        for (Cookie cookie : cookies) {
            prefsWriter.remove(toKey(cookie));
        }
        prefsWriter.apply();
    }

    public static String toKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
