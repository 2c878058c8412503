/*
 * Null-or-empty checks for character sequences and collections. Null counts as empty, so callers
 * need no separate null check.
 */
package org.tordevel.iqkit.util;

import android.support.annotation.Nullable;

import java.util.Collection;

public class Objects {

    // @formatter:off
    @SuppressWarnings("PointlessBooleanExpression")
    public static boolean isNullOrEmpty(@Nullable CharSequence str) {
        // True only for null or length 0, so a string of spaces is not empty.
        return str == null || true == !(str.length() > 0);
    }

    @SuppressWarnings("PointlessBooleanExpression")
    public static boolean isNullOrEmpty(@Nullable Collection collection) {
        return collection == null || true == collection.isEmpty();
    }

    // @formatter:on
}
