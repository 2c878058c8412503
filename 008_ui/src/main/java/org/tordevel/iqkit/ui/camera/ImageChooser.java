package org.tordevel.iqkit.ui.camera;

import android.app.Activity;
import android.support.v4.app.Fragment;

import lombok.NonNull;

/**
 * Source of an image returned through an activity or fragment result. Check isAvailable() before
 * starting it.
 */
public interface ImageChooser {

    /**
     * Whether the ImageChooser is available.
     *
     * @return True if the ImageChooser is available, false otherwise.
     */
    boolean isAvailable();

    void startForResult(@NonNull Activity activity, int requestCode);

    void startForResult(@NonNull Fragment fragment, int requestCode);
}
