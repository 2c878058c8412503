/*
 * Forwards each DeviceProfile query declared here to a wrapped profile, so a subclass can override
 * one answer and keep the rest; CameraView's host uses it to change only useTextureView.
 */
package org.tordevel.iqkit.ui.camera;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.DeviceProfile;

import lombok.NonNull;

/**
 * Methods not overridden here fall back to DeviceProfile's own implementation, not to the wrapped
 * profile.
 */
class DeviceProfileWrapper extends DeviceProfile {

    @NonNull
    private final DeviceProfile mDeviceProfile;

    /**
     * The wrapped profile is required; a null one fails at construction rather than on the first
     * delegated call.
     */
    DeviceProfileWrapper(@NonNull final DeviceProfile deviceProfile) {
        if (deviceProfile == null) {
            throw new NullPointerException("deviceProfile");
        }
        mDeviceProfile = deviceProfile;
    }

    @Override
    public boolean useTextureView() {
        return mDeviceProfile.useTextureView();
    }

    @Override
    public boolean portraitFFCFlipped() {
        return mDeviceProfile.portraitFFCFlipped();
    }

    @Override
    public int getMinPictureHeight() {
        return mDeviceProfile.getMinPictureHeight();
    }

    @Override
    public int getMaxPictureHeight() {
        return mDeviceProfile.getMaxPictureHeight();
    }

    @Override
    public boolean doesZoomActuallyWork(boolean is3D) {
        return mDeviceProfile.doesZoomActuallyWork(is3D);
    }

    @Override
    public int getDefaultOrientation() {
        return mDeviceProfile.getDefaultOrientation();
    }

    @Override
    public boolean useDeviceOrientation() {
        return mDeviceProfile.useDeviceOrientation();
    }

    @Override
    public int getPictureDelay() {
        return mDeviceProfile.getPictureDelay();
    }

    @Override
    public CameraHost.RecordingHint getDefaultRecordingHint() {
        return mDeviceProfile.getDefaultRecordingHint();
    }
}
