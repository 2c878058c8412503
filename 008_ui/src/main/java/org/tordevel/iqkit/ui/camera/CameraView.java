/*
 * Hosts a CWAC camera preview inside a RelativeLayout, saves still photos to a file under the
 * public Pictures directory, and feeds preview frames to a background barcode Scanner. Callers
 * drive it with resume() and pause(). The scanner thread runs only while the view is resumed and
 * scanning is enabled. Scanning goes one frame at a time: a one-shot preview callback hands a
 * frame to the Scanner, the Scanner posts its results back to the main thread, and that listener
 * arms the next one-shot callback. After a photo is saved, the preview is restarted and the
 * callback is armed again the same way; in the layout editor no camera is created at all.
 */
package org.tordevel.iqkit.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.commonsware.cwac.camera.DeviceProfile;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CameraView extends RelativeLayout {

    private static final Logger log = LoggerFactory.getLogger(CameraView.class);

    private static final String PHOTO_OUTPUT_FILE_PUBLIC_PICTURES_DIR_NAME = "tordeVel";

    private static final String KEY_SCANNER_ENABLED = "scannerEnabled";

    private static final String KEY_SUPER_STATE = "superState";

    private static final int DESIRED_WIDTH = 640;

    @NonNull
    private static final Field sCameraField;

    static {
        try {
            // The CWAC CameraView does not expose its Camera, so it is read reflectively.
            sCameraField = com.commonsware.cwac.camera.CameraView.class.getDeclaredField("camera");
            sCameraField.setAccessible(true);

        } catch (final NoSuchFieldException e) {
            // A missing field makes class initialisation fail with an Error, so the problem shows
            // on first use of CameraView rather than as a null camera later on.
            throw new Error(e);
        }
    }

    /**
     * Null only in edit mode; each method that touches it, directly or through getCamera, checks
     * for null first.
     */
    @Nullable
    private final com.commonsware.cwac.camera.CameraView mCameraView;

    @Nullable
    private final Scanner mScanner;

    /**
     * Each delivered frame goes straight to the scanner; since it is registered with
     * setOneShotPreviewCallback, it fires at most once per registration.
     */
    @NonNull
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            scanPreviewFrame(data, camera);
        }
    };

    @Nullable
    private OnScanResultListener mOnScanResultListener;

    @Nullable
    private OnPhotoTakenListener mOnPhotoTakenListener;

    /**
     * Created lazily on the first registration and dropped in unregisterPreviewCallback, so after
     * a pause it is sized again from the camera's preview size at that time.
     */
    @Nullable
    private byte[] mBuffer;

    private boolean mScannerEnabled;

    /**
     * Set by resume() and cleared by pause(); it gates both arming the preview callback and
     * running the scanner thread.
     */
    private boolean mResumed;

    public interface OnScanResultListener {

        void onScanResult(@NonNull List<ScanResult> scanResults);
    }

    public interface OnPhotoTakenListener {

        void onPhotoTaken(@NonNull File outputFile);
    }

    /**
     * Supplies the CWAC view with its settings and photo path, and reports each saved photo back
     * to this view.
     */
    private final class CameraHost extends SimpleCameraHost {

        /**
         * Chosen once per host, so every photo taken through one CameraView is reported with this
         * same file.
         */
        @NonNull
        private final File mPhotoOutputFile;

        CameraHost(@NonNull final Context context) {
            super(context);
            if (context == null) {
                throw new NullPointerException("context");
            }
            mPhotoOutputFile = initPhotoOutputFile();
        }

        @Override
        public DeviceProfile getDeviceProfile() {
            // Delegates every device setting to the default profile except useTextureView.
            return new DeviceProfileWrapper(super.getDeviceProfile()) {
                @Override
                public boolean useTextureView() {
                    // Use a SurfaceView instead of a TextureView.
                    return false;
                }
            };
        }

        protected boolean scanSavedImage() {
            return false;
        }

        public boolean useFullBleedPreview() {
            return true;
        }

        public RecordingHint getRecordingHint() {
            return RecordingHint.STILL_ONLY;
        }

        public boolean useSingleShotMode() {
            return true;
        }

        public float maxPictureCleanupHeapUsage() {
            return 0.0f;
        }

        // This is called by the CWAC library.
        protected File getPhotoPath() {
            return mPhotoOutputFile;
        }

        @Override
        public void saveImage(final PictureTransaction pictureTransaction, final byte[] image) {
            super.saveImage(pictureTransaction, image);

            log.debug("saved image");
            // Posted to this view's message queue so the listener, the preview restart and the
            // callback registration run on the UI thread; arming the callback again lets scanning
            // continue on the restarted preview.
            post(new Runnable() {
                @Override
                public void run() {
                    dispatchPhotoTaken(mPhotoOutputFile);
                    if (mCameraView != null) {
                        mCameraView.restartPreview();
                        registerPreviewCallbackIfResumed();
                    }
                }
            });
        }

        @Override
        public Camera.Size getPreviewSize(final int displayOrientation, final int width, final int height,
                final Camera.Parameters parameters) {
            if (log.isTraceEnabled()) {
                for (final Camera.Size size : parameters.getSupportedPictureSizes()) {
                }
            }
            final Camera.Size previewSize = super.getPreviewSize(displayOrientation, width, height, parameters);
            return previewSize;
        }

        @NonNull
        private File initPhotoOutputFile() {
            // The random UUID name keeps each view's file distinct; Files.createParentDirs makes
            // only the directories, not the file itself.
            final File imageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), PHOTO_OUTPUT_FILE_PUBLIC_PICTURES_DIR_NAME);
            final String randomFileName = UUID.randomUUID().toString() + ".jpg";
            final File imageFile = new File(imageDir, randomFileName);
            try {
                // Creates Pictures/tordeVel if needed. A failure surfaces from the CameraView
                // constructor as a RuntimeException.
                Files.createParentDirs(imageFile);
                return imageFile;

            } catch (final IOException e) {
                throw new RuntimeException("Error creating photo file directory tree", e);
            }
        }
    }

    public CameraView(final Context context) {
        this(context, null);
    }

    public CameraView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor no camera or scanner is created; both fields stay null and every
        // caller must allow for that.
        if (!isInEditMode()) {
            mCameraView = new com.commonsware.cwac.camera.CameraView(context);
            mCameraView.setHost(new CameraHost(context));
            // Tapping the preview triggers autofocus when the device supports it.
            mCameraView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    autoFocusIfPossible();
                }
            });
            addView(mCameraView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Runs on the main thread, because Scanner posts through a main-looper Handler. Empty
            // results are not dispatched, but the callback is armed again either way so the next
            // frame is scanned.
            mScanner = new Scanner(new Scanner.OnScanListener() {
                @Override
                public void onScan(@NonNull final List<ScanResult> results) {
                    if (results == null) {
                        throw new NullPointerException("results");
                    }
                    if (!results.isEmpty()) {
                        dispatchScanResults(results);
                    }
                    registerPreviewCallbackIfResumed();
                }
            });

        } else {
            mCameraView = null;
            mScanner = null;
            // Show an alternative color in the designer.
            setBackgroundColor(0xFF555555);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is nested in a Bundle beside the scanner flag; Android saves and
        // restores view state only for views that have an id.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        bundle.putBoolean(KEY_SCANNER_ENABLED, mScannerEnabled);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // updateScanner below combines this flag with the current mResumed, so a restored true
            // value starts scanning only once the view is resumed.
            mScannerEnabled = bundle.getBoolean(KEY_SCANNER_ENABLED);
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE));
        }
        updateScanner();
    }

    /**
     * Start the camera.
     */
    public void resume() {
        // Set before the calls below because registerPreviewCallbackIfResumed and updateScanner
        // both read it. The camera is resumed first so getCamera can find it; if it is still null,
        // no callback is armed.
        mResumed = true;
        if (mCameraView != null) {
            mCameraView.onResume();
        }
        registerPreviewCallbackIfResumed();
        updateScanner();
    }

    /**
     * Stop the camera.
     */
    public void pause() {
        mResumed = false;
        // Unregistered before onPause so the camera is still reachable through getCamera.
        unregisterPreviewCallback();
        if (mCameraView != null) {
            mCameraView.onPause();
        }
        updateScanner();
    }

    public void takePhoto() {
        if (mCameraView != null) {
            try {
                // Any Throwable from the capture is only logged; a successful photo is reported
                // later through OnPhotoTakenListener.
                mCameraView.takePicture(false, true);

            } catch (final Throwable e) {
                log.error("Error taking photo", e);
            }
        }
    }

    public boolean isScannerEnabled() {
        return mScannerEnabled;
    }

    /**
     * Enable or disable scanning.
     *
     * <p>Off by default.
     *
     * @param scannerEnabled True to enable scanning, false otherwise.
     */
    public void setScannerEnabled(boolean scannerEnabled) {
        // Calls with the value already set do nothing.
        if (scannerEnabled != mScannerEnabled) {
            mScannerEnabled = scannerEnabled;
            updateScanner();
        }
    }

    private void updateScanner() {
        if (mScanner != null) {
            // The thread runs only when both are true; for example, enabling scanning while paused
            // leaves it stopped until resume().
            mScanner.setEnabled(mScannerEnabled && mResumed);
        }
    }

    private void registerPreviewCallbackIfResumed() {
        // Arms a single frame: the callback is one-shot, so it must be armed again after each scan
        // result or photo, which the Scanner listener and saveImage both do.
        if (mResumed) {
            final Camera camera = getCamera(mCameraView);
            if (camera != null) {
                ensureBufferAllocated(camera);
                camera.addCallbackBuffer(mBuffer);
                camera.setOneShotPreviewCallback(mPreviewCallback);
            }
        }
    }

    private void ensureBufferAllocated(@NonNull final Camera camera) {
        if (camera == null) {
            throw new NullPointerException("camera");
        }
        if (mBuffer == null) {
            final Camera.Parameters cameraParameters = camera.getParameters();
            final Camera.Size cameraPreviewSize = cameraParameters.getPreviewSize();
            // Bytes are pixels times bits per pixel over 8; for example a 640x480 NV21 preview at
            // 12 bits per pixel gives 307200 * 12 / 8 = 460800 bytes.
            final int size = cameraPreviewSize.width * cameraPreviewSize.height;
            final int previewFormat = cameraParameters.getPreviewFormat();
            final int bitsPerPixel = ImageFormat.getBitsPerPixel(previewFormat);
            mBuffer = new byte[size * bitsPerPixel / 8];
        }
    }

    private void unregisterPreviewCallback() {
        final Camera camera = getCamera(mCameraView);
        if (camera != null) {
            // The buffer is dropped so the next registration recomputes its size.
            mBuffer = null;
            camera.addCallbackBuffer(null);
            camera.setOneShotPreviewCallback(null);
        }
    }

    private void scanPreviewFrame(@NonNull final byte[] data, @NonNull final Camera camera) {
        if (data == null) {
            throw new NullPointerException("data");
        }
        if (camera == null) {
            throw new NullPointerException("camera");
        }
        // The preview size is read per frame so the width and height passed to the scanner match
        // the frame delivered.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        if (mScanner != null) {
            mScanner.scan(data, size.width, size.height);
        }
    }

    private void autoFocusIfPossible() {
        if (mCameraView != null && mCameraView.isAutoFocusAvailable()) {
            mCameraView.autoFocus();
        }
    }

    private void dispatchScanResults(@NonNull final List<ScanResult> scanResults) {
        if (scanResults == null) {
            throw new NullPointerException("scanResults");
        }
        // Checked again because results are posted from the scanner thread and can arrive after
        // scanning was turned off; those results are discarded.
        if (mScannerEnabled && mOnScanResultListener != null) {
            mOnScanResultListener.onScanResult(scanResults);
        }
    }

    private void dispatchPhotoTaken(@NonNull final File file) {
        if (file == null) {
            throw new NullPointerException("file");
        }
        if (mOnPhotoTakenListener != null) {
            mOnPhotoTakenListener.onPhotoTaken(file);
        }
    }

    @Nullable
    private static Camera getCamera(@Nullable final com.commonsware.cwac.camera.CameraView cameraView) {
        // Null in edit mode; otherwise the field's value is returned, which can itself be null, so
        // every caller checks it.
        if (cameraView == null) {
            return null;
        }
        try {
            return (Camera) sCameraField.get(cameraView);

        } catch (final IllegalAccessException e) {
            throw new Error("Failed to get camera reflectively", e);
        }
    }

    @Nullable
    public OnScanResultListener getOnScanResultListener() {
        return mOnScanResultListener;
    }

    public void setOnScanResultListener(@Nullable OnScanResultListener mOnScanResultListener) {
        this.mOnScanResultListener = mOnScanResultListener;
    }

    @Nullable
    public OnPhotoTakenListener getOnPhotoTakenListener() {
        return mOnPhotoTakenListener;
    }

    public void setOnPhotoTakenListener(@Nullable OnPhotoTakenListener mOnPhotoTakenListener) {
        this.mOnPhotoTakenListener = mOnPhotoTakenListener;
    }
}
