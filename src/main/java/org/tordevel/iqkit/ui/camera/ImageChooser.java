package org.tordevel.iqkit.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import lombok.NonNull;

/**
 * Picks one image through a screen started for a result; the returned Intent goes to getImageUri.
 */
public interface ImageChooser {
    /**
     * Check this before calling startForResult.
     */
    boolean isAvailable();

    /**
     * Launches a user interface to pick a single image.
     */
    void startForResult(@NonNull Activity activity, int requestId);

    /**
     * Launches a user interface to pick a single image.
     */
    void startForResult(@NonNull Fragment fragment, int requestId);

    /**
     * Returns the image returned by the user from the provided intent.
     */
    Uri getImageUri(Intent data);
}
