/*
 * Reads and writes boolean flags in the app's default SharedPreferences, with callers passing the
 * key. A key that was never written reads as false. Writes use apply, so the new value is visible
 * to reads at once while saving to disk happens in the background.
 */
package org.tordevel.iqkit.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lombok.NonNull;

public class PreferenceUtils {

	public static final String PREF_SHOWN_HINTS = "shown_hints";
	public static final String PREF_USER_SKIP = "user_skip";

	public static void writeBooleanPreference(@NonNull final Context context, @NonNull final String key, final boolean value) {
		final SharedPreferences.Editor editor = getPrefsEditor(context);
		// apply does not report whether the disk write succeeded; commit would be needed for a
		// result.
		editor.putBoolean(key, value).apply();
	}

	public static boolean readBooleanPreference(@NonNull final Context context, @NonNull final String key) {
		final SharedPreferences sharedPreferences = getDefaultSharedPreference(context);
		return sharedPreferences.getBoolean(key, false);
	}

	@NonNull
	private static SharedPreferences getDefaultSharedPreference(@NonNull final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	@NonNull
	private static SharedPreferences.Editor getPrefsEditor(@NonNull final Context context) {
		return getDefaultSharedPreference(context).edit();
	}

}
