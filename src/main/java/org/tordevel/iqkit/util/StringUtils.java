/*
 * Small null-tolerant string helpers for checking emptiness, joining with a separator, prefixing a
 * URL scheme and capitalising the first letter.
 */
package org.tordevel.iqkit.util;

import android.support.annotation.Nullable;

import java.util.Iterator;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(@Nullable String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The separator goes only between parts, so ["a","b","c"] with ", " gives "a, b, c", a single
     * part comes back alone, and an empty iterator gives "".
     */
    public static String join(Iterator<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        while (parts.hasNext()) {
            sb.append(parts.next());
            if (parts.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String join(Iterable<String> parts, String separator) {
        return join(parts.iterator(), separator);
    }

    /**
     * Puts http:// (or https:// when secure) before a URL that has no scheme. Null and empty
     * values are returned as they are.
     */
    @Nullable
    public static String prefixUrlIfNecessary(@Nullable String url, boolean secure) {
        if (isNullOrEmpty(url) || url.contains("://")) {
            return url;
        }
        return (secure ? "https://" : "http://") + url;
    }

    public static String capitalize(String s) {
        if (isNullOrEmpty(s)) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
