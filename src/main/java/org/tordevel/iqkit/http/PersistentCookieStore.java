/*
 * Mirrors a CookieStore in a private SharedPreferences file. An in-memory store from CookieManager
 * answers every lookup. The constructor fills that store from the saved entries, and add, remove
 * and removeAll change both the memory store and the file. Each saved value is the cookie's URI, a
 * newline, then a line HttpCookie.parse can read back.
 */
package org.tordevel.iqkit.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A CookieStore that keeps its cookies in the app's shared preferences, so a session outlives the
 * process. Each cookie is stored as its URI and a Set-Cookie style line.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "cookies";

    /**
     * Holds the live cookies. The preferences are read only in the constructor and are never
     * consulted by the get methods.
     */
    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\n", 2);
            for (HttpCookie cookie : HttpCookie.parse(parts[1])) {
                mStore.add(URI.create(parts[0]), cookie);
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        // An expired cookie, such as one sent with max-age 0 to delete it, removes its saved copy
        // instead of being written.
        if (cookie.hasExpired()) {
            mPrefs.edit().remove(key(cookie)).apply();
            return;
        }
        StringBuilder line = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getDomain() != null) {
            line.append("; domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            line.append("; path=").append(cookie.getPath());
        }
        // A max-age of -1 marks a session cookie, which gets no expires and reloads as a session
        // cookie. A max-age of 3600 becomes an expires date one hour from now, in GMT with US
        // month names.
        if (cookie.getMaxAge() >= 0) {
            SimpleDateFormat format = new SimpleDateFormat("EEE',' dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            line.append("; expires=").append(
                    format.format(new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000L)));
        }
        if (cookie.getSecure()) {
            line.append("; secure");
        }
        mPrefs.edit().putString(key(cookie), uri + "\n" + line).apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        mPrefs.edit().remove(key(cookie)).apply();
        return mStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        mPrefs.edit().clear().apply();
        return mStore.removeAll();
    }

    /**
     * Cookies with equal domain, path and name share a key, so the newer one overwrites the older.
     * A null domain or path becomes the text null, as in null|/|sid.
     */
    private static String key(HttpCookie cookie) {
        return cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }
}
