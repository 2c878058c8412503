/*
 * Reads facts about the running app from PackageManager, using the context's own package name.
 * Version code, version name and package name come from its PackageInfo, while the installer name
 * is a separate query. Every public method throws NullPointerException on a null context.
 */
package org.tordevel.iqkit.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import javax.annotation.Nullable;

import lombok.NonNull;

public final class PackageUtils {

	private PackageUtils() {
		throw new AssertionError("No instances.");
	}

    public static int getVersionCode(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        return getPackageInfo(context).versionName;
    }

    public static String getPackageName(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        return getPackageInfo(context).packageName;
    }

    @Nullable
    public static String getInstallerPackageName(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        // Null when the platform records no installer for this package.
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    private static PackageInfo getPackageInfo(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        try {
            // Flags 0 requests no extra data such as activities or signatures. The app's own
            // package is looked up, so a NameNotFoundException becomes an Error rather than a
            // checked exception that every caller must handle.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new Error(e);
        }
    }
}
