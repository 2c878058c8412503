/*
 * Finds the Activity behind an Android Context by unwrapping ContextWrapper layers until an
 * Activity turns up or the chain ends.
 */
package org.tordevel.iqkit.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import javax.annotation.Nullable;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ActivityUtils {
    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        // Checked before ContextWrapper because Activity is itself a ContextWrapper, so reversing
        // the order would unwrap past it.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        // Reached for null input, since instanceof is false for null, or when the chain ends in a
        // Context that is neither type.
        return null;
    }
}
