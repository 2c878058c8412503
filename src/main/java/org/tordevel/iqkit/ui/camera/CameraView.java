/*
 * Hosts an Android camera preview on a TextureView: onResume opens the back-facing camera (or
 * camera 0), and onPause releases it. While the camera is open, the preview is sized to the view's
 * aspect ratio and rotated to match the display. Preview frames go, throttled, to a Scanner whose
 * results reach the OnScanResultListener, and every frame also reaches an optional
 * PreviewCallback. Tap-to-focus, zoom, flash cycling and JPEG capture all act on the open camera,
 * and each does nothing or returns a fallback when none is open. Failures to attach a camera are
 * posted as AttachError on the injected event bus.
 */
package org.tordevel.iqkit.ui.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.google.common.io.Files;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.util.ActivityUtils;
import org.tordevel.iqkit.util.MathUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CameraView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final Logger log = LoggerFactory.getLogger(CameraView.class);

    /**
     * Receives every raw preview frame, without the scan throttle and regardless of whether
     * scanning is paused.
     */
    public interface PreviewCallback {
        void onPreviewFrame(@NonNull byte[] data, @NonNull Camera camera);
    }
    /**
     * Upper bounds for preview sizes; getBestAspectPreviewSize swaps which bound limits width
     * depending on display orientation.
     */
    private static final int MAX_LARGER_DIMENSION = 1920;
    private static final int MAX_SMALLER_DIMENSION = 1080;
    /**
     * Minimum gap between frames handed to the scanner; onPreviewFrame scans only when more than
     * this has passed since the last scan.
     */
    private static final int SCAN_INTERVAL_MILLIS = 1000;

    /**
     * Returned by the zoom getters and by getCameraId when no value exists; it is also the camera
     * id reported in AttachError when looking the id up threw.
     */
    protected static final int INVALID = -1;

    public interface OnScanResultListener {
        void onScanResult(@NonNull List<ScanResult> scanResults);
    }

    public interface OnPhotoTakenListener {
        void onPhotoTaken(@NonNull File photoFile);
    }

    /**
     * Event posted on the bus when attachCamera cannot open a camera; the throwable is null when
     * no camera was found and set when opening or orienting threw.
     */
    public static class AttachError {
        @Nullable
        private final Integer mCameraId;
        @Nullable
        private final Throwable mThrowable;

        private AttachError(@Nullable final Integer cameraId, @Nullable final Throwable throwable) {
            mCameraId = cameraId;
            mThrowable = throwable;
        }

        @Nullable
        public Integer getCameraId() {
            return mCameraId;
        }

        @Nullable
        public Throwable getThrowable() {
            return mThrowable;
        }
    }


    private static final String KEY_SUPER_STATE = "superState";

    @Inject Bus mBus;

    @Nullable
    private final Scanner mScanner;
    @Nullable
    private Camera mCamera;
    @Nullable
    private OnScanResultListener mOnScanResultListener;
    @Nullable
    private PreviewCallback mPreviewCallback;
    @Nullable
    private OnPhotoTakenListener mOnPhotoTakenListener;
    @Nullable
    private Camera.Size mPreviewSize;
    /**
     * Starts at construction time, so the first frame is scanned only after more than one scan
     * interval has passed.
     */
    private long mLastScanTime = System.currentTimeMillis();
    private int mHeight;
    private int mWidth;
    /**
     * Degrees passed to setDisplayOrientation; stays -1 until a camera is attached, and in that
     * case calcTapArea applies no rotation.
     */
    private int mDisplayOrientation = -1;
    /**
     * The camera sensor's own orientation from CameraInfo, exposed through getCameraOrientation;
     * -1 until a camera is attached.
     */
    private int mCameraOrientation = -1;
    private boolean mResumed;
    @Nullable
    private CameraOverlayView mOverlayView;
    /**
     * Stops startPreview from running twice; it is reset only when stopPreview releases the
     * camera.
     */
    private boolean mPreviewStarted;
    /**
     * Gates only the scanner in onPreviewFrame; the PreviewCallback gets frames whatever this
     * holds.
     */
    private boolean dispatchQrCode=true;

    public CameraView(final Context context) {
        this(context, null);
    }

    public CameraView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor no scanner is created and the view is filled grey instead.
        if (!isInEditMode()) {
            mScanner = new Scanner();
        } else {
            mScanner = null;
            setBackgroundColor(0xFF555555);
        }

        // Injection needs the hosting activity's component; if the context yields no activity,
        // mBus stays unset.
        final BaseActivity activity = (BaseActivity) ActivityUtils.getActivity(context);
        if (activity != null) {
            activity.getActivityComponent().inject(this);
        }
    }

    //
    // touch
    //
    private static final float FOCUS_SIZE = 150.f;
    /**
     * Turns a touch into a single focus and metering area around the tap, runs one autofocus pass,
     * then returns to continuous focus. Returns early when no camera is open or when the camera
     * supports neither focus nor metering areas.
     */
    public void onTapToFocus(MotionEvent event) {

        if (mCamera == null)
            return;

        Camera.Parameters parameters = mCamera.getParameters();
        int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
        int maxNumMeteringAreas = parameters.getMaxNumMeteringAreas();

        if (maxNumFocusAreas <= 0 && maxNumMeteringAreas <= 0) {
            return;
        }

        // Cancels any autofocus in progress so that the new areas apply to a fresh pass.
        mCamera.cancelAutoFocus();

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        final float x = MathUtils.clamp(event.getX(), 0, viewWidth);
        final float y = MathUtils.clamp(event.getY(), 0, viewHeight);
        final Rect focusRect = calcTapArea(viewWidth, viewHeight, x, y);

        // 1000 is the highest weight a Camera.Area accepts; with a single area the weight only
        // needs to be valid.
        final List<Camera.Area> focusList = Collections.singletonList(new Camera.Area(focusRect, 1000));

        if (maxNumMeteringAreas > 0) {
            parameters.setMeteringAreas(focusList);
        }

        if (maxNumFocusAreas > 0) {
            parameters.setFocusAreas(focusList);
            // Area focusing is applied through autoFocus, which needs auto mode; the callback
            // below switches back to continuous focus when the pass ends.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // A rejected parameter set is only logged, and autoFocus still runs with whatever settings
        // the camera kept.
        try {
            mCamera.setParameters(parameters);
        } catch (final Throwable t) {
            log.warn("Failed to update camera parameters {}", parameters, t);
        }

        if (maxNumFocusAreas > 0) {
            mCamera.autoFocus((b, camera) -> setContinuousFocusMode(camera));
        }
    }


    @NonNull
    private Rect calcTapArea(final float viewWidth, final float viewHeight, final float x, final float y) {
        float nx = x;
        float ny = y;
        nx /= (viewWidth / 2000.f);
        nx -= 1000.f;
        ny /= (viewHeight / 2000.f);
        ny -= 1000.f;

        float left = MathUtils.clamp(nx - (FOCUS_SIZE / 2), -1000.f, 1000.f);
        float right = MathUtils.clamp(left + FOCUS_SIZE, -1000.f, 1000.f);
        float top = MathUtils.clamp( ny - (FOCUS_SIZE / 2), -1000.f, 1000.f);
        float bottom = MathUtils.clamp(top + FOCUS_SIZE, -1000.f, 1000.f);
        float temp;

        log.debug("calTapArea: adjusting for orientation {}", mDisplayOrientation);
        // Undoes the display rotation so the rectangle lands in sensor coordinates. For 90, a
        // top-left tap giving left -1000, top -1000, right -850, bottom -850 becomes left -1000,
        // top 850, right -850, bottom 1000. Any other value, including 0 and the unset -1, leaves
        // the square as it is.
        switch(mDisplayOrientation) {
            case 90:
                temp = left;
                left = top;
                top = -right;
                right = bottom;
                bottom = -temp;
                break;
            case 180:
                temp = left;
                left = -right;
                right = -temp;
                temp = top;
                top = -bottom;
                bottom = -temp;
                break;
            case 270:
                temp = left;
                left = -bottom;
                bottom = right;
                right = -top;
                top = temp;
                break;
        }

        log.debug("\ncalcTapArea: width/height {} {} x/y: {} {} \nlrtb: {} {} {} {}\n %: {} {} {} {}",
                viewWidth, viewHeight, x,y, left, right, top, bottom, pp(left), pp(right), pp(top), pp(bottom));

        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    /**
     * Converts an area coordinate to a percentage of the span for logging, so -1000 gives 0, 0
     * gives 50 and 1000 gives 100.
     */
    private static int pp(float i) {
        return (((int) i) + 1000) * 100 / 2000;
    }

    @NonNull
    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the superclass state is kept, wrapped in a Bundle so that onRestoreInstanceState
        // can unwrap it by key.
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
        // Re-syncs the scanner with mResumed, because restoring state does not change that flag.
        updateScanner();
    }

    /**
     * Opens the camera, starts the preview and binds the camera to the texture, in that order;
     * activityRotation is a Surface.ROTATION_* constant used to orient the preview. If the texture
     * is not ready yet, binding waits for onSurfaceTextureAvailable. When the view has no size
     * yet, starting the preview is skipped here and happens later in onSizeChanged.
     */
    public void onResume(final int activityRotation) {
        mResumed = true;

        attachCamera(activityRotation);
        startPreview();

        if (isAvailable()) {
            setSurfaceToCameraPreviewTexture(getSurfaceTexture());
        } else {
            setSurfaceTextureListener(this);
        }

        if (mOverlayView != null) {
            mOverlayView.onResume();
        }

        updateScanner();
    }

    /**
     * Stops and releases the camera, so the next onResume must open it again; also disables the
     * scanner.
     */
    public void onPause() {
        mResumed = false;
        stopPreview();

        if (mOverlayView != null) {
            mOverlayView.onPause();
        }

        updateScanner();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change while the preview is running does nothing more, because startPreview
        // returns while mPreviewStarted is true.
        if (w != mWidth || h != mHeight) {
            mWidth = w;
            mHeight = h;
            startPreview();
        }
    }

    /**
     * Opens a camera only when none is held, so repeated onResume calls keep the existing one.
     * Failures are reported on the bus rather than thrown, which leaves mCamera null so that every
     * other method falls back.
     */
    private void attachCamera(final int activityRotation) {
        if (mCamera == null) {
            int cameraId = INVALID;
            try {
                cameraId = getCameraId();
                 if (cameraId >= 0) {
                     log.debug("Open cameraId {} ...", cameraId);
                    mCamera = Camera.open(cameraId);
                    setCameraDisplayOrientation(cameraId, activityRotation);
                } else {
                    log.error("failed to find an available camera");
                    mBus.post(new AttachError(cameraId, null));
                }
            } catch (final Throwable t) {
                log.error("exception initialising camera", t);
                mBus.post(new AttachError(cameraId, t));
            }
        }
    }

    /**
     * Returns the first back-facing camera, or 0 if none faces back; it returns INVALID only when
     * the device reports no cameras.
     */
    private int getCameraId() {
        int result = INVALID;
        final int count = Camera.getNumberOfCameras();

        if (count > 0) {
            // prefer the back camera
            result = 0;
            final Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; ++i) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Combines the sensor orientation with the activity's rotation. Example: a sensor at 90
     * degrees with the display rotated 90 gives (90 - 90 + 360) % 360 = 0, and with no rotation
     * gives 90. An unrecognised rotation value counts as 0.
     */
    private void setCameraDisplayOrientation(int cameraId, int activityRotation) {
        if (mCamera != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();

            Camera.getCameraInfo(cameraId, info);

            int degrees = 0;

            switch (activityRotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            };

            mDisplayOrientation = (info.orientation - degrees + 360) % 360;
            mCameraOrientation = info.orientation;
            mCamera.setDisplayOrientation( mDisplayOrientation);
        }
    }

    /**
     * Clears the frame callback before stopping so that no frame arrives at a released camera,
     * then releases it.
     */
    private void stopPreview() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mPreviewStarted = false;
        }
    }

    /**
     * Does nothing when no camera is open, the preview already runs, or no preview size fits; the
     * last case occurs while the view still has zero size.
     */
    private void startPreview() {
        if (mCamera != null && !mPreviewStarted) {
            mPreviewSize = getBestAspectPreviewSize(mDisplayOrientation, mCamera.getParameters());

            if (mPreviewSize == null) {
                return;
            }

            log.debug("Start preview using preview size of ({},{})", mPreviewSize.width, mPreviewSize.height);
            Camera.Parameters params = mCamera.getParameters();
            params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

            final List<int[]> previewFps = params.getSupportedPreviewFpsRange();
            // The last element should be the highest FPS
            final int[] desiredRange = previewFps.get(previewFps.size() - 1);
            params.setPreviewFpsRange(desiredRange[0], desiredRange[1]);

            mCamera.setParameters(params);
            // Frames reach onPreviewFrame, which throttles scanning and forwards each frame to the
            // PreviewCallback.
            mCamera.setPreviewCallback((data, camera) -> onPreviewFrame(data, camera) );
            mCamera.startPreview();
            mPreviewStarted = true;
        }
    }

    @Nullable
    private Camera.Size getBestAspectPreviewSize( int displayOrientation, @NonNull final Camera.Parameters parameters) {
        if (mWidth > 0 && mHeight > 0) {
            float targetRatio;
            int maxWidth;
            int maxHeight;

            if (displayOrientation == 90 || displayOrientation == 270) {
                targetRatio = ((float) mHeight) / ((float) mWidth);
                maxWidth = MAX_LARGER_DIMENSION;
                maxHeight = MAX_SMALLER_DIMENSION;
            } else {
                targetRatio = ((float) mWidth) / ((float) mHeight);
                maxWidth = MAX_SMALLER_DIMENSION;
                maxHeight = MAX_LARGER_DIMENSION;
            }

            final List<Camera.Size> allSizes = parameters.getSupportedPreviewSizes();
            // Sorts in place, largest pixel count first, on the list the parameters returned;
            // among equal ratio differences, the strict less-than below therefore keeps the
            // largest size.
            Collections.sort(allSizes,
                    Collections.reverseOrder((lhs, rhs) -> {
                        final int lhsPixels = lhs.width * lhs.height;
                        final int rhsPixels = rhs.width * rhs.height;

                        if (lhsPixels < rhsPixels) {
                            return -1;
                        }

                        if (lhsPixels > rhsPixels) {
                            return 1;
                        }

                        return 0;
                    }));

            Camera.Size optimalSize = null;
            float minDiff = Float.MAX_VALUE;

            for (Camera.Size size : allSizes) {
                if (size.width <= maxWidth && size.height <= maxHeight) {
                    float size_ratio = ((float) size.width / (float) size.height);
                    float diff = Math.abs(size_ratio - targetRatio);
                    if (diff <= 0.f) {
                        log.debug("perfect size: ({},{}) for ratio {}, orientation {}", size.width, size.height, targetRatio, displayOrientation);
                        return size;
                    }

                    if (diff < minDiff) {
                        optimalSize = size;
                        minDiff = diff;
                    }
                } else {
                    log.debug("skipping size ({},{}), too large", size.width, size.height);
                }
            }

            if (optimalSize != null) {
                log.debug("optimal size: ({},{}) for ratio {}, orientation {}", optimalSize.width, optimalSize.height, targetRatio, displayOrientation);
            }

            return optimalSize;
        }

        return null;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        // Called once the texture exists, after onResume found it unavailable.
        setSurfaceToCameraPreviewTexture(surface);
    }

    /**
     * Binds the open camera to the texture and sets continuous focus; a binding failure is only
     * logged, and the preview then shows nothing.
     */
    private void setSurfaceToCameraPreviewTexture(final SurfaceTexture surface) {
        if (mCamera != null) {
            try {
                log.debug("Attaching camera to surface");
                mCamera.setPreviewTexture(surface);
                setContinuousFocusMode(mCamera);

            } catch (final IOException e) {
                log.error("failed to attach camera", e);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // Under TextureView's contract, returning false leaves releasing the SurfaceTexture to
        // this code instead of the view.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

    }

    /**
     * Runs for every preview frame. At most one frame per scan interval goes to the scanner, and
     * only while dispatchQrCode is set. Example: with the last scan at 10000 ms, a frame at 11000
     * is skipped and a frame at 11001 is scanned. The scanner gets the preview size read from the
     * current parameters.
     */
    public void onPreviewFrame(@NonNull final byte[] data, @NonNull final Camera camera) {
        final long currentTime = System.currentTimeMillis();

        if (currentTime - mLastScanTime > SCAN_INTERVAL_MILLIS) {
            log.trace("sending preview frame to scanner");
            mLastScanTime = currentTime;
            final Camera.Size size = camera.getParameters().getPreviewSize();

            if (mScanner!=null && dispatchQrCode) {
                mScanner.scan(data, size.width, size.height);
            }
        }

        if (mPreviewCallback != null) {
            mPreviewCallback.onPreviewFrame(data, camera);
        }
    }

    /**
     * Each zoom method reads fresh parameters from the camera; with no open camera, the getters
     * return false or INVALID and setZoom does nothing.
     */
    public boolean supportsZoom() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            return params.isZoomSupported();
        }

        return false;
    }

    public int getMaxZoom() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            return params.getMaxZoom();
        }

        return INVALID;
    }

    public int getZoom() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            return params.getZoom();
        }

        return INVALID;
    }

    public void setZoom(int level) {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setZoom(level);
            mCamera.setParameters(params);
        }
    }

    /**
     * Chooses continuous picture focus, then continuous video, then auto, whichever the camera
     * supports first. If none of them is supported, the parameters are written back unchanged.
     * Called after attaching to the texture and after each tap-to-focus pass.
     */
    public void setContinuousFocusMode( @NonNull Camera camera) {
        final Camera.Parameters params = camera.getParameters();

        final List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.size() > 0) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // use continuous picture if available
                log.debug( "continuous picture focus");
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                // use continuous video otherwise
                log.debug("continuous video focus");
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // otherwise auto
                log.debug( "manual picture focus");
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            camera.setParameters(params);
        } else {
            log.debug("continuous focus not available");
        }
    }

    @Nullable
    public String cycleFlashMode() {
        if (mCamera == null) {
            log.debug("camera null!");
            return null;
        }

        String currFlashMode = getFlashMode();
        final List<String> flashModes = getDesiredFlashModes(mCamera);
        int index = flashModes.size() < 2 ? INVALID : 0;

        if (flashModes.size() < 2) {
            return null;
        }

        if (currFlashMode != null) {
            // A current mode missing from the list, such as auto, gives -1, so the step below
            // lands on the first mode.
            index = flashModes.indexOf(currFlashMode);
        }

        index = (index + 1) % flashModes.size();
        String newFlashMode = flashModes.get(index);

        Camera.Parameters params = mCamera.getParameters();
        params.setFlashMode(newFlashMode);
        mCamera.setParameters(params);

        log.info("new flash mode: {}", newFlashMode);
        return newFlashMode;
    }

    @Nullable
    public String getFlashMode() {
        return mCamera != null ? mCamera.getParameters().getFlashMode() : null;
    }

    public void setFlashMode( String mode) {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(mode);
            mCamera.setParameters(params);
        }
    }

    /**
     * Uses the same two-mode threshold as cycleFlashMode, so true means cycling will change the
     * mode.
     */
    public boolean isFlashSupported() {
        if (mCamera != null) {
            final List<String> flashModes = getDesiredFlashModes(mCamera);
            return flashModes.size() >= 2;
        }

        return false;
    }

    @NonNull
    @SuppressLint("DefaultLocale")
    private List<String> getDesiredFlashModes(@NonNull Camera camera) {
        final Camera.Parameters params = camera.getParameters();
        final List<String> flashModes = params.getSupportedFlashModes();

        log.info("supported flash modes: {}", flashModes);

        if (flashModes != null && flashModes.size() != 0) {
            Iterator<String> i = flashModes.iterator();

            // don't use auto, red-eye, on
            while (i.hasNext()) {
                final String mode = i.next().toLowerCase();
                if (mode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO) ||
                     mode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON) ||
                     mode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_RED_EYE)) {
                    i.remove();
                }
            }

            log.info("desired flash modes: {}", flashModes);
            return flashModes;
        }

        return Collections.emptyList();
    }

    /**
     * Drops empty result lists so the listener hears only about actual detections.
     */
    Scanner.OnScanListener mBarCodeScanListener = (results) -> {
        if (!results.isEmpty()) {
            dispatchScanResults(results);
        }
    };

    /**
     * The scanner is enabled and listening only while resumed; on pause its listener is cleared so
     * that late results are not delivered.
     */
    private void updateScanner() {
        if (mScanner != null) {
            mScanner.setEnabled(mResumed);

            if (mResumed) {
                mScanner.setScanListener(mBarCodeScanListener);
            } else {
                mScanner.setScanListener(null);
            }
        }
    }

    private void scanPreviewFrame( @NonNull final byte[] data, @NonNull final Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();

        if (mScanner != null) {
            mScanner.scan(data, size.width, size.height);
        }
    }

    private void dispatchScanResults(@NonNull List<ScanResult> scanResults) {
        if (mOnScanResultListener != null) {
            mOnScanResultListener.onScanResult(scanResults);
        }
    }

    /**
     * These three methods only flip the same flag; they stop frames from reaching the scanner but
     * leave the scanner itself enabled.
     */
    public void pauseDispatchQrCode(){
        dispatchQrCode=false;
    }

    public void resumeDispatchQrCode(){
        dispatchQrCode=true;
    }

    public void setScannerEnabled(boolean enabled) {
        dispatchQrCode = enabled;
    }

    /**
     * onResume with the rotation of the hosting activity's display.
     */
    public void resume() {
        onResume(ActivityUtils.getActivity(getContext()).getWindowManager().getDefaultDisplay().getRotation());
    }

    public void pause() {
        onPause();
    }

    /**
     * Writes the camera's JPEG to a file in the cache directory and hands it to the listener.
     * Taking a picture stops the preview, so it is started again. Does nothing without a camera.
     */
    public void takePhoto() {
        if (mCamera != null) {
            mCamera.takePicture(null, null, (data, camera) -> {
                // Restarts the preview before saving, so it resumes even if writing the file
                // fails.
                camera.startPreview();
                try {
                    // A new uniquely named file is created for each photo.
                    final File photoFile = File.createTempFile("photo", ".jpg", getContext().getCacheDir());
                    Files.write(data, photoFile);
                    if (mOnPhotoTakenListener != null) {
                        mOnPhotoTakenListener.onPhotoTaken(photoFile);
                    }
                } catch (final IOException e) {
                    log.error("failed to save photo", e);
                }
            });
        }
    }

    public void setOnPhotoTakenListener(@Nullable OnPhotoTakenListener listener) {
        mOnPhotoTakenListener = listener;
    }

    @Nullable
    public CameraOverlayView getOverlayView() {
        return mOverlayView;
    }

    public void setOverlayView(@Nullable CameraOverlayView mOverlayView) {
        this.mOverlayView = mOverlayView;
    }

    @Nullable
    public OnScanResultListener getOnScanResultListener() {
        return mOnScanResultListener;
    }

    public void setOnScanResultListener(@Nullable OnScanResultListener mOnScanResultListener) {
        this.mOnScanResultListener = mOnScanResultListener;
    }


    @Nullable
    public PreviewCallback getPreviewCallback() {
        return mPreviewCallback;
    }

    public void setPreviewCallback(@Nullable PreviewCallback mPreviewCallback) {
        this.mPreviewCallback = mPreviewCallback;
    }

    /**
     * Sensor orientation in degrees, or -1 before a camera has been attached.
     */
    public int getCameraOrientation() {
        return mCameraOrientation;
    }
}
