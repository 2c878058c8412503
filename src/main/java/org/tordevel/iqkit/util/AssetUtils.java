/*
 * Builds Uris that point into the app's bundled assets.
 */
package org.tordevel.iqkit.util;

import android.net.Uri;

import lombok.NonNull;

/**
 * Utility functions dealing with application assets.
 */
public final class AssetUtils {

    private AssetUtils() {
        throw new AssertionError("No instances.");
    }


    @NonNull
    public static Uri assetUri(@NonNull String path) {
        return Uri.parse("file:///android_asset")
                .buildUpon()
                .appendEncodedPath(path)
                .build();
    }


}
