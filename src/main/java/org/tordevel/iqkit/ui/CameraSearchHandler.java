/*
 * Callbacks that receive a camera image's URI or a list of scan results, both marked non-null.
 */
package org.tordevel.iqkit.ui;

import android.net.Uri;

import java.util.List;

import lombok.NonNull;

import org.tordevel.iqkit.ui.camera.ScanResult;

public interface CameraSearchHandler {

    void onCameraImageAvailable( @NonNull Uri imageUri );
    void onCameraScanResults( @NonNull List<ScanResult> scanResults );

}
