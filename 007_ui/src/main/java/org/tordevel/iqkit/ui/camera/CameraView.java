/*
 * Wraps a library camera preview in a layout that scans barcodes from preview frames and takes
 * still photos, reporting each to an optional listener. Scanning runs as a loop: resume() marks
 * the view resumed, enables the Scanner and requests one preview frame. scanPreviewFrame queues
 * that frame on the Scanner, whose worker thread decodes it and posts results to the main thread.
 * There the constructor's listener forwards non-empty results and requests the next frame. pause()
 * clears the flag and the request, which ends the loop. Photos come back through
 * CameraHost.saveImage, which reports one output file fixed when the host is built.
 */
package org.tordevel.iqkit.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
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

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.util.BitmapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CameraView extends RelativeLayout {
    private static final Logger log = LoggerFactory.getLogger(CameraView.class);

    private static final String PHOTO_OUTPUT_FILE_PUBLIC_PICTURES_DIR_NAME = "ScanPhotos";

    private static final String KEY_SUPER_STATE = "superState";

    private static final int DESIRED_WIDTH = 640;

    /**
     * Reflective handle on the wrapped view's private "camera" field; every camera access in this
     * class goes through getCamera, which reads it.
     */
    @NonNull
    private static final Field sCameraField;

    @Nullable
    private final com.commonsware.cwac.camera.CameraView mCameraView;

    /**
     * Registered only as a one-shot callback, so it fires for at most one frame per registration
     * and must be re-registered to keep scanning.
     */
    @NonNull
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            CameraView.this.scanPreviewFrame(data, camera);
        }
    };

    @Nullable
    private final Scanner mScanner;

    @Nullable
    private OnScanResultListener mOnScanResultListener;

    @Nullable
    private OnPhotoTakenListener mOnPhotoTakenListener;

    /**
     * Preview-sized callback buffer, allocated lazily on the first registration and dropped on
     * unregister so the next resume sizes it again.
     */
    @Nullable
    private byte[] mBuffer;

    /**
     * Gates frame requests and scanner enablement; true only between resume() and pause().
     */
    private boolean mResumed;

    // the wrapped camera view does not expose its Camera, so it is read reflectively
    static {
        try {
            // A missing field raises an Error at class load, so a library whose view lacks this
            // field fails immediately rather than at first use.
            sCameraField = com.commonsware.cwac.camera.CameraView.class.getDeclaredField("camera");
            sCameraField.setAccessible(true);
        } catch (final NoSuchFieldException e) {
            throw new Error(e);
        }
    }

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(
            final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor no camera or scanner is created; both fields stay null, so every
        // camera method below quietly does nothing.
        if (!isInEditMode()) {
            mCameraView = new com.commonsware.cwac.camera.CameraView(context);
            mCameraView.setHost(new CameraHost(context));
            mCameraView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoFocusIfPossible();
                }
            });
            addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            mScanner = new Scanner(new Scanner.OnScanListener() {
                @Override
                public void onScan(@NonNull final List<ScanResult> results) {
                    // An empty result list is not forwarded, but the next frame is still requested
                    // so scanning continues.
                    if (!results.isEmpty()) {
                        CameraView.this.dispatchScanResults(results);
                    }
                    // Requests the next frame only after this frame's results arrive, so at most
                    // one frame is in flight at a time; after pause() the flag is false and the
                    // chain stops here.
                    registerPreviewCallbackIfResumed();
                }
            });
        } else {
            mCameraView = null;
            mScanner = null;
            setBackgroundColor(Color.rgb(85, 85, 85));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the superclass state is saved, wrapped in a Bundle under KEY_SUPER_STATE so
        // onRestoreInstanceState can unwrap it.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE));
        }
        // Runs even when the state was not a Bundle, so the scanner thread always matches mResumed
        // after a restore.
        updateScanner();
    }

    /**
     * Order matters: the flag is set first because registerPreviewCallbackIfResumed and
     * updateScanner both read it.
     */
    public void resume() {
        mResumed = true;
        if (mCameraView != null) {
            mCameraView.onResume();
        }
        registerPreviewCallbackIfResumed();
        updateScanner();
    }

    public void pause() {
        mResumed = false;
        // The frame request is cleared before the library pauses the camera, while getCamera can
        // still return it.
        unregisterPreviewCallback();
        if (mCameraView != null) {
            mCameraView.onPause();
        }
        updateScanner();
    }

    public void takePhoto() {
        if (mCameraView != null) {
            try {
                // On an emulator a bundled drawable is written to a file and reported
                // synchronously instead of using the camera.
                if (isEmulator()) {
                    log.debug("emulator detected, performing workaround ({})", Build.FINGERPRINT);
                    final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scanner_failed_face12);
                    dispatchPhotoTaken(BitmapUtils.writeBitmapToFile(getContext(), bitmap));
                } else {
                    // The picture arrives later through CameraHost.saveImage. Any exception from
                    // either path is logged and swallowed, and the listener is not called.
                    mCameraView.takePicture(false, true);
                }
            } catch (final Throwable e) {
                log.error("Error taking photo", e);
            }
        }
    }

    /**
     * Advances to the next supported flash mode and returns it, or returns null when there is no
     * camera or the device lists no flash modes.
     */
    @Nullable
    public String cycleFlashMode() {
        final String flashMode = getFlashMode();
        final Camera camera = getCamera(mCameraView);
        if (camera == null) {
            log.debug("camera null!");
            return null;
        }
        final Camera.Parameters params = camera.getParameters();
        final List<String> supportedFlashModes = params.getSupportedFlashModes();
        log.info("supported flash modes: {}", supportedFlashModes);
        if (supportedFlashModes == null || supportedFlashModes.size() == 0) {
            return null;
        }
        // A current mode missing from the list gives indexOf -1, which the next step turns into
        // index 0.
        int currIndex = flashMode == null ? 0 : supportedFlashModes.indexOf(flashMode);
        // Wraps around; with modes [off, auto, on], "auto" moves to "on" and "on" moves back to
        // "off". A null current mode starts from 0, so it selects the second entry, or the only
        // entry when the list has one.
        currIndex = (currIndex + 1) % supportedFlashModes.size();
        final String newFlashMode = supportedFlashModes.get(currIndex);
        params.setFlashMode(newFlashMode);
        camera.setParameters(params);
        log.info("new flash mode: {}", newFlashMode);
        return newFlashMode;
    }

    @Nullable
    public String getFlashMode() {
        final Camera camera = getCamera(mCameraView);
        return camera == null ?
                null : camera.getParameters().getFlashMode();
    }

    private void updateScanner() {
        if (mScanner != null) {
            mScanner.setEnabled(mResumed);
        }
    }

    private void registerPreviewCallbackIfResumed() {
        if (mResumed) {
            final Camera camera = getCamera(mCameraView);
            if (camera != null) {
                ensureBufferAllocated(camera);
                // The buffer is queued before the callback is set, so the frame can be delivered
                // into it.
                camera.addCallbackBuffer(mBuffer);
                camera.setOneShotPreviewCallback(mPreviewCallback);
            }
        }
    }

    /**
     * Sizes the buffer as preview pixels times the format's bits per pixel over 8. For example, a
     * 640x480 preview in a 12-bit format needs 307200 * 12 / 8 = 460800 bytes.
     */
    private void ensureBufferAllocated(@NonNull Camera camera) {
        if (camera == null) throw new NullPointerException("camera");
        if (mBuffer == null) {
            final Camera.Parameters parameters = camera.getParameters();
            final Camera.Size previewSize = parameters.getPreviewSize();
            final int size = previewSize.width * previewSize.height;
            final int bitsPerPixel = ImageFormat.getBitsPerPixel(parameters.getPreviewFormat());
            mBuffer = new byte[size * bitsPerPixel / 8];
        }
    }

    private void unregisterPreviewCallback() {
        final Camera camera = getCamera(mCameraView);
        if (camera != null) {
            // The buffer is dropped only when a camera exists, so an existing buffer survives a
            // pause in which getCamera returned null.
            mBuffer = null;
            camera.addCallbackBuffer(null);
            camera.setOneShotPreviewCallback(null);
        }
    }

    private void scanPreviewFrame(@NonNull final byte[] data, @NonNull final Camera camera) {
        if (data == null) throw new NullPointerException("data");
        if (camera == null) throw new NullPointerException("camera");
        // Width and height are read from the current parameters at delivery time, so they match
        // the size the buffer was allocated for unless the preview size changed in between.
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

    /**
     * Results are dropped when no listener is set; the scan loop continues either way.
     */
    private void dispatchScanResults(@NonNull final List<ScanResult> scanResults) {
        if (scanResults == null) throw new NullPointerException("scanResults");
        if (mOnScanResultListener != null) {
            mOnScanResultListener.onScanResult(scanResults);
        }
    }

    private void dispatchPhotoTaken(@NonNull final File file) {
        if (file == null) throw new NullPointerException("file");
        if (mOnPhotoTakenListener != null) {
            mOnPhotoTakenListener.onPhotoTaken(file);
        }
    }

    /**
     * Detects emulators by a "generic" build fingerprint prefix.
     */
    private static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic");
    }

    /**
     * Returns null for a null view; otherwise returns whatever the wrapped view's field currently
     * holds, which may itself be null when no camera is open.
     */
    @Nullable
    private static Camera getCamera(@Nullable final com.commonsware.cwac.camera.CameraView cameraView) {
        if (cameraView == null) {
            return null;
        } else {
            try {
                return (Camera) sCameraField.get(cameraView);
            } catch (IllegalAccessException e) {
                throw new Error("Failed to get camera reflectively", e);
            }
        }
    }

    @Nullable
    public OnScanResultListener getOnScanResultListener() {
        return mOnScanResultListener;
    }

    public void setOnScanResultListener(@Nullable final OnScanResultListener onScanResultListener) {
        this.mOnScanResultListener = onScanResultListener;
    }

    @Nullable
    public OnPhotoTakenListener getOnPhotoTakenListener() {
        return mOnPhotoTakenListener;
    }

    public void setOnPhotoTakenListener(@Nullable final OnPhotoTakenListener onPhotoTakenListener) {
        this.mOnPhotoTakenListener = onPhotoTakenListener;
    }

    public interface OnPhotoTakenListener {
        void onPhotoTaken(@NonNull final File file);
    }

    public interface OnScanResultListener {
        void onScanResult(@NonNull final List<ScanResult> scanResults);
    }

    /**
     * Configures the library: SurfaceView preview, full-bleed, still pictures only, single-shot
     * mode, and one fixed output path per host instance.
     */
    final class CameraHost extends SimpleCameraHost {
        @NonNull
        private final File mPhotoOutputFile;

        CameraHost(@NonNull final Context context) {
            super(context);
            if (context == null) throw new NullPointerException("context");
            // The path is chosen once, so every photo this host saves goes to the same file and
            // overwrites the previous one.
            mPhotoOutputFile = initPhotoOutputFile();
        }

        @Override
        public DeviceProfile getDeviceProfile() {
            // Wraps the library's profile so that only useTextureView is forced to false.
            return new DeviceProfileWrapper(super.getDeviceProfile()) {
                @Override
                public boolean useTextureView() {
                    return false;
                }
            };
        }

        @Override
        protected boolean scanSavedImage() {
            return false;
        }

        @Override
        public boolean useFullBleedPreview() {
            return true;
        }

        @Override
        public RecordingHint getRecordingHint() {
            return RecordingHint.STILL_ONLY;
        }

        @Override
        public boolean useSingleShotMode() {
            return true;
        }

        @Override
        public float maxPictureCleanupHeapUsage() {
            return 0;
        }

        /**
         * Supplies the file the superclass writes in saveImage, which is the same file later
         * reported to the listener.
         */
        @Override
        protected File getPhotoPath() {
            return mPhotoOutputFile;
        }

        @Override
        public void saveImage(final PictureTransaction pictureTransaction, final byte[] image) {
            super.saveImage(pictureTransaction, image);
            log.debug("saved image");
            // Posts the listener call and preview restart onto the view's message queue. The
            // preview is restarted here because single-shot mode is on.
            CameraView.this.post(new Runnable() {
                @Override
                public void run() {
                    CameraView.this.dispatchPhotoTaken(mPhotoOutputFile);
                    if (CameraView.this.mCameraView != null) {
                        CameraView.this.mCameraView.restartPreview();
                    }
                }
            });
        }

        @Override
        public Camera.Size getPreviewSize(final int displayOrientation,
                                          final int width, final int height, final Camera.Parameters parameters) {
            return super.getPreviewSize(displayOrientation, width, height, parameters);
        }

        @NonNull
        private File initPhotoOutputFile() {
            // Builds Pictures/ScanPhotos/<random UUID>.jpg in public external storage.
            final File imageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    PHOTO_OUTPUT_FILE_PUBLIC_PICTURES_DIR_NAME);
            final String randomFileName = UUID.randomUUID().toString() + ".jpg";
            final File imageFile = new File(imageDir, randomFileName);
            try {
                // Only the ScanPhotos directory tree is created here; the image file itself is
                // written later by saveImage.
                Files.createParentDirs(imageFile);
            } catch (IOException e) {
                // This exception escapes the CameraHost constructor and therefore the CameraView
                // constructor.
                throw new RuntimeException("Error creating photo file directory tree", e);
            }
            return imageFile;
        }
    }
}
