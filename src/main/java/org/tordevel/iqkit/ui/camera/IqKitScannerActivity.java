/*
 * Runs a full-screen camera scanner that turns preview frames taken while the device is held still
 * into image searches, and turns barcode scan results into barcode searches, opening the result
 * screen on success. Each preview frame from the CameraView callback must pass a gate before it is
 * used: time since the last search, a steady device as reported by the gyroscope or accelerometer,
 * no touch or hints overlay, and an idle single-thread executor. A frame that passes is decoded,
 * cropped, scaled, rotated and uploaded through SearchService on that executor. Sensor callbacks
 * share a steady flag and a warning label with that gate, while volume keys and pinch gestures
 * drive camera zoom. onResume installs the camera callback, sensor listeners and zoom touch
 * listener, and onPause removes them.
 */
package org.tordevel.iqkit.ui.camera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.api.AppUpdate;
import org.tordevel.iqkit.api.NotFoundResponseException;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.Errors;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.app.SearchResultActivity;
import org.tordevel.iqkit.ui.util.ConnectivityUtils;
import org.tordevel.iqkit.ui.util.DeviceUtils;
import org.tordevel.iqkit.ui.util.PreferenceUtils;
import org.tordevel.iqkit.ui.util.RxUtils;
import org.tordevel.iqkit.util.IoUtils;
import org.tordevel.iqkit.util.ServiceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.mime.TypedFile;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Activity that can search on bitmaps.
 */
public class IqKitScannerActivity extends BaseActivity {
    
    private static final Logger log = LoggerFactory.getLogger(IqKitScannerActivity.class);

    /**
     * Minimum gap between the start of one image search and the next frame dispatch;
     * shouldDispatchBitmap compares it against mLastPreviewSearchTime.
     */
    private static final int PREVIEW_SEARCH_INTERVAL_MILLIS = 750;
    
    /**
     * Accelerometer must be fairly still in order to search. Higher value will be more tolerant.
     */
    private static final float ACCELEROMETER_THRESHOLD = 1.75f;
    
    /**
     * Accelerometer will sample values to compare for movement every 100ms.
     */
    private static final int ACCELEROMETER_INTERVAL_MICROS = 100_000;
    
    /**
     * Gyroscope must be fairly still in order to search. Higher value will be more tolerant.
     */
    private static final float GYRO_THRESHOLD = 0.4f;
    
    /**
     * Gyroscope will measure over a 500ms window before sending out a movement change
     */
    private static final long GYRO_WINDOW_NANOS = 500000000;
    
    /**
     * Gyroscope will sample every 10ms.
     */
    private static final int GYRO_INTERVAL_MICROS = 10_000;
    
    /**
     * Combined with the app's package name in startIntent, so start() launches whichever activity
     * is registered under this class name rather than referencing this class directly.
     */
    private static final String COMPONENT_NAME = "org.tordevel.iqkit.ui.ScannerActivity";

    /**
     * How long the stability warning stays after the latest warning before
     * mClearStatusViewRunnable clears it and marks the device steady again.
     */
    public static final int STATUS_TEXT_CLEAR_DELAY_MILLIS = 2000;

    /**
     * Single-thread pool that runs frame processing and upload; the dispatch gate checks its
     * active count so that a new frame is not queued behind a running search.
     */
    @NonNull
    protected final ThreadPoolExecutor mSearchExecutor;

    /**
     * Used only to delay clearing the stability warning label.
     */
    @NonNull
    private final Handler mHandler = new Handler();

    @NonNull
    private final SensorEventListener mSensorEventListener = new SensorListener(this);

    @NonNull
    private final DeviceOrientationListener mDeviceOrientationListener = new DeviceOrientationListener();

    /**
     * Runs STATUS_TEXT_CLEAR_DELAY_MILLIS after the last warning and restores mDeviceSteady; it is
     * needed because setStatusViewText(false) resets the flag but never clears the text.
     */
    @NonNull
    private final Runnable mClearStatusViewRunnable = new Runnable() {
        @Override
        public void run() {
            mStabilityWarningView.setText("");
            mDeviceSteady = true;
        }
    };

    @BindView(R.id.cameraView)
    public CameraView mCameraView;

    @BindView(R.id.cameraOverlay)
    public CameraOverlayView mCameraOverlay;

    @BindView(R.id.viewfinder)
    public View mViewFinder;

    @BindView(R.id.flashButton)
    public ImageView mFlashButton;

    @BindView(R.id.instructions)
    public View mHintsView;

    @BindView(R.id.stability_status)
    public TextView mStabilityWarningView;

    @BindView(R.id.poweredByTordevel)
    public ImageView mPoweredByTordevelView;

    @Inject
    Bus mBus;

    @Inject
    SearchService mSearchService;

    @Inject
    Errors mErrors;
    /**
     * Obtained in onCreate; while it is null, onResume and onPause skip all sensor registration
     * and unregistration.
     */
    @Nullable
    private SensorManager mSensorManager;
    /**
     * Zero means no accurate accelerometer sample has been seen since onResume, so the first such
     * sample only records its timestamp and raises no warning.
     */
    private long mAccelerometerTimestamp;
    /**
     * Rolling window of gyroscope x, y, z readings; it grows during the first GYRO_WINDOW_NANOS,
     * then keeps a fixed size because each later event adds one reading and removes one.
     */
    @NonNull
    private final Deque<float[]> mGyroscopeEvents = new ArrayDeque<>();
    private boolean mGyroscopeQueueReady;
    private long mGyroscopeStartTime;
    /**
     * Copied from the camera in updateZoomControl; both become -1 when the camera reports a
     * negative value, and updateZoom keeps mCurrentZoom within 0..mMaxZoom.
     */
    private int mCurrentZoom;
    private int mMaxZoom;
    private boolean mUseGyroscope;
    private boolean mFlashOn;
    /**
     * Index into Frame.values(), advanced after each dispatched search so the crops alternate ONE,
     * TWO, ONE, and so on.
     */
    private int mFrame;
    /**
     * Volatile because the search runnable writes it on the executor thread while
     * shouldDispatchBitmap reads it from onPreviewFrame; starting at construction time delays the
     * first search by one interval.
     */
    private volatile long mLastPreviewSearchTime = System.currentTimeMillis();
    /**
     * False while a movement warning is active; it is one of the conditions in the dispatch gate.
     */
    private boolean mDeviceSteady;
    private boolean mZoomSupported;
    /**
     * True between a touch-down or volume-key press and its release; it blocks dispatch through
     * isActivityStable.
     */
    private boolean mUserInteracting;
    @Nullable
    private AlertDialog mErrorDialog;
    /**
     * Set when the user dismisses the error dialog and reset in onResume; while it is set, only
     * forced errors show the dialog again.
     */
    private boolean mErrorDialogShown;
    /**
     * One-shot consumer: when set, the next preview frame goes to it instead of a search, and the
     * field is then cleared.
     */
    @Nullable
    private FrameReceiver mNextFrameReceiver;

    public IqKitScannerActivity() {
        // Casting the fixed pool to ThreadPoolExecutor exposes getActiveCount, which the dispatch
        // gate and executeSearchIfPossible rely on.
        mSearchExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects mBus, mSearchService and mErrors before any camera, sensor or search callback
        // can reach them.
        getActivityComponent().inject(this);

        setContentView(R.layout.scanner_activity);

        hideActionBar();

        // Set up Display
        final Window window = getWindow();
        // Keeps the screen on while scanning and lets the layout extend past the window's normal
        // bounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Barcode results detected by the camera view are routed to onScanResult.
        mCameraView.setOnScanResultListener(new CameraView.OnScanResultListener() {
            @Override
            public void onScanResult(List results) {
                IqKitScannerActivity.this.onScanResult(results);
            }
        });
        mCameraView.setOverlayView(mCameraOverlay);

        mSensorManager = (SensorManager) getApplicationContext().getSystemService(SENSOR_SERVICE);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Add layout flags for fullscreen parameters
        if (hasFocus) {
            final View decorView = getWindow().getDecorView();
            // The immersive sticky full-screen flags are reapplied each time the window regains
            // focus, for example after a dialog closes.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onResume() {
        super.onResume();

        // Clears the warning state so frames can be dispatched until a sensor reports movement.
        setStatusViewText(false);
        resumeScanning();
        // Rereads zoom support and reinstalls the viewfinder touch listener that onPause removed.
        updateZoomControl();

        if (mSensorManager != null) {
            // Check gyroscope
            final Sensor gyro = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            // A present gyroscope becomes the steadiness source; onSensorChanged turns this off
            // again when readings are inaccurate, which hands the check to the accelerometer.
            mUseGyroscope = (gyro != null);
            if (mUseGyroscope) {
                log.debug("Gyroscope found, registering listener");
                mSensorManager.registerListener(mSensorEventListener, gyro, GYRO_INTERVAL_MICROS);
            }
            else {
                log.debug("Device does not have a gyroscope");
            }

            // Check accelerometer
            final Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                log.debug("Accelerometer found, registering listener");
                // Registered even when a gyroscope exists, because accelerometer events also feed
                // the orientation listener.
                mSensorManager.registerListener(mSensorEventListener, accelerometer, ACCELEROMETER_INTERVAL_MICROS);
            }
            else {
                log.debug("Device does not have an accelerometer");
            }

            // Also register magnetometer for orientation events
            final Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // Magnetometer readings only feed device orientation, which decides how searched
            // images are rotated.
            mSensorManager.registerListener(mSensorEventListener, magnetometer, GYRO_INTERVAL_MICROS);

            // After a resume, the first accelerometer sample only records a baseline and the next
            // gyroscope event becomes the new start time.
            mAccelerometerTimestamp = 0L;
            mGyroscopeStartTime = 0L;
        }

        // Each resume lets the error dialog appear again.
        mErrorDialogShown = false;

        // Show hints on first launch
        final boolean shownHints = PreferenceUtils.readBooleanPreference(getApplicationContext(),
            "shown_hints");
        // Hints show only while the stored flag is unset, and the flag is written before the view
        // is shown.
        if (!shownHints) {
            PreferenceUtils.writeBooleanPreference(getApplicationContext(),
                "shown_hints", true);
            setHintsViewVisibility(View.VISIBLE);
        }
    }

    protected void resumeScanning() {
        // Passes the current display rotation to the camera view and routes its preview frames to
        // onPreviewFrame; pauseScanning undoes both.
        mCameraView.onResume(getWindowManager().getDefaultDisplay().getRotation());
        mCameraView.setPreviewCallback(new CameraView.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                IqKitScannerActivity.this.onPreviewFrame(data, camera);
            }
        });
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onPause() {
        super.onPause();

        pauseScanning();
        resetFlashIcon();

        if (mSensorManager != null) {
            try {
                // One unregister call removes the listener from every sensor it was registered
                // for; an IllegalArgumentException is only logged.
                mSensorManager.unregisterListener(mSensorEventListener);
            }
            catch (final IllegalArgumentException e) {
                log.error("error unregistering sensor event listener", e);
            }
        }

        setStatusViewText(false);

        // Drops the zoom gesture listener; updateZoomControl installs a new one on the next
        // resume.
        mViewFinder.setOnTouchListener(null);

        // Finish this activity if the phone is put to sleep.
        if (!DeviceUtils.isScreenOn(this)) {
            // Finishing here means a later start creates a fresh scanner instead of resuming this
            // one.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown lets an already submitted search finish but rejects any new submission.
        mSearchExecutor.shutdown();
        super.onDestroy();
    }

    protected void pauseScanning()
    {
        mCameraView.onPause();
        mCameraView.setPreviewCallback(null);
    }

    /**
     * Used by subclasses to hide to camera overlay view.
     */
    protected void hideCameraOverlay() {
        if (mCameraOverlay.getVisibility() != View.INVISIBLE) {
            mCameraOverlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used by subclasses to show the camera overlay if shouldShowScannerBar() returns true.
     */
    protected void showCameraOverlay() {
        if (shouldShowScannerBar() && (mCameraOverlay.getVisibility() != View.VISIBLE)) {
            mCameraOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Return the latest value of the device orientation.
     * @return the orientation
     */
    public int getOrientation() {
        return mDeviceOrientationListener.getOrientation();
    }
    
    /**
     * Receives every registered sensor event through SensorListener, forwards orientation input,
     * and updates the steadiness warning from either the gyroscope or the accelerometer.
     */
    public void onSensorChanged(final SensorEvent event) {
        final int sensorType = event.sensor.getType();
        // Events reported below SENSOR_STATUS_ACCURACY_LOW, which covers unreliable and no-contact
        // statuses, count as inaccurate.
        final boolean sensorAccurate = event.accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_LOW;

        // Pass accelerometer and magnetometer events to orientation
        if (sensorType == Sensor.TYPE_ACCELEROMETER || sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
            mDeviceOrientationListener.onSensorChanged(event);
        }
        
        if (sensorType == Sensor.TYPE_GYROSCOPE) {
            // An inaccurate gyroscope event disables the gyroscope path, so the accelerometer
            // check below takes over until an accurate gyroscope event arrives again.
            mUseGyroscope = sensorAccurate;
            if (!mUseGyroscope) {
                return;
            }
            mGyroscopeEvents.add(new float[] {event.values[0], event.values[1], event.values[2]});
            final long currentTime = event.timestamp;
            // The first event only fixes the start of the warm-up window.
            if (mGyroscopeStartTime == 0) {
                mGyroscopeStartTime = currentTime;
            }
            else if (mGyroscopeQueueReady) {
                // Once the window is full, each new event evicts the oldest so the mean always
                // covers the same number of recent readings.
                mGyroscopeEvents.removeFirst();
                boolean showWarning = false;
                final float[] axisSums = new float[3];
                for (final float[] eventValues : mGyroscopeEvents) {
                    for (int i = 0; i < axisSums.length; i++) {
                        axisSums[i] += Math.abs(eventValues[i]);
                    }
                }
                // Warns if the mean absolute angular speed on any one axis exceeds GYRO_THRESHOLD;
                // readings averaging 0.5 on x and 0.1 on y and z warn because 0.5 > 0.4.
                for (final float sum : axisSums) {
                    final float mean = sum / mGyroscopeEvents.size();
                    if (mean > GYRO_THRESHOLD) {
                        showWarning = true;
                        break;
                    }
                }
                setStatusViewText(showWarning);
            }
            else if (currentTime - mGyroscopeStartTime > GYRO_WINDOW_NANOS) {
                mGyroscopeQueueReady = true;
            }
        }
        
        // The accelerometer decides steadiness only while the gyroscope path is off.
        if (!mUseGyroscope && sensorType == Sensor.TYPE_ACCELEROMETER) {
            if (!sensorAccurate) {
                return;
            }
            if (mAccelerometerTimestamp != 0L) {
                // normalize the x,y,z values of the accelerometer by gravity
                final float deltaX = event.values[0] / SensorManager.GRAVITY_EARTH;
                final float deltaY = event.values[1] / SensorManager.GRAVITY_EARTH;
                final float deltaZ = event.values[2] / SensorManager.GRAVITY_EARTH;
                // Squared magnitude of the raw sample in units of g, not a difference from the
                // previous sample. A still phone reads about 1 from gravity: (0, 0, 9.81) gives
                // 1.0 and no warning, while (0, 9.81, 9.81) gives 2.0, which is above 1.75 and
                // warns.
                final float deltaSum = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
                final boolean showWarning = deltaSum > ACCELEROMETER_THRESHOLD;
                setStatusViewText(showWarning);
            }
            mAccelerometerTimestamp = event.timestamp;
        }
    }

    /**
     * Returns if drawer menu is open.
     *
     * @return True if drawer menu is open.
     */
    public boolean isMenuDrawerOpen() {
        // Returns false here, so the drawer check in isActivityStable never blocks; a subclass
        // with a drawer can override it.
        return false;
    }

    @Subscribe
    public void onCameraAttachError(@NonNull final CameraView.AttachError attachError) {
        if (attachError == null) {
            throw new NullPointerException("attachError");
        }

        final String msg;
        if (attachError.getThrowable() == null) {
            msg = getString(R.string.camera_attach_error_no_cameras);
        } else {
            msg = getString(R.string.camera_attach_error_unexpected) + "\n" + attachError.getThrowable().getMessage();
        }

        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * True if any conditions are met and the bitmap should be sent off.  Override and call super for additional
     * criteria.
     *
     * @return True if conditions are met to continue sending bitmaps.
     */
    protected boolean shouldDispatchBitmap() {
        // All four must hold: at least 750 ms since the last search started, a stable activity, no
        // active steadiness warning, and no task running on the executor.
        return System.currentTimeMillis() - mLastPreviewSearchTime >= PREVIEW_SEARCH_INTERVAL_MILLIS && isActivityStable()
            && mDeviceSteady && mSearchExecutor.getActiveCount() == 0;
    }

    /**
     * True if activity is considered stable, meaning that all functional overlays are hidden and the user is not
     * currently interacting.
     */
    protected boolean isActivityStable() {
        // Requires the activity to be resumed, no touch or volume-key press in progress, the hints
        // view not visible and the drawer closed.
        return isActivityResumed() && !mUserInteracting && mHintsView.getVisibility() != View.VISIBLE && !isMenuDrawerOpen();
    }

    /**
     * Override this and return false to indicate the scanner bar should not be shown.
     */
    protected boolean shouldShowScannerBar() {
        return true;
    }

    /**
     * Called when a fling gesture is discovered within the view finder region.  Override in subclasses to enable
     * gesture functionality.
     *
     * @param startEvent Starting touch event.
     * @param endEvent   End touch event.
     * @return True if gesture was consumed.
     */
    protected boolean onFling(@NonNull final MotionEvent startEvent, @NonNull final MotionEvent endEvent) {
        if (startEvent == null) {
            throw new NullPointerException("startEvent");
        }
        if (endEvent == null) {
            throw new NullPointerException("endEvent");
        }

        // override in subclass
        return false;
    }

    /**
     * Entry point for every preview frame from the camera view; a pending FrameReceiver takes the
     * frame ahead of any search.
     */
    public void onPreviewFrame(@NonNull final byte[] data, @NonNull final Camera camera) {
        if (data == null) {
            throw new NullPointerException("data");
        }
        if (camera == null) {
            throw new NullPointerException("camera");
        }

        if (mNextFrameReceiver != null) {
            mNextFrameReceiver.onPreviewFrame(data, camera);
            mNextFrameReceiver = null;
        }
        else if (shouldDispatchBitmap()) {
            // The crop alternates between frames: with two Frame values, mFrame cycles 0, 1, 0, 1.
            startImageSearch(data, camera, Frame.values()[mFrame]);
            mFrame = (mFrame + 1) % Frame.values().length;
        }
    }

    /**
     * Try to processes a new frame, and search if we can.
     */
    private void startImageSearch(@NonNull final byte[] data, @NonNull final Camera camera,
                                  @NonNull final Frame frame) {
        if (data == null) {
            throw new NullPointerException("data");
        }
        if (camera == null) {
            throw new NullPointerException("camera");
        }
        if (frame == null) {
            throw new NullPointerException("frame");
        }

        log.debug("processing preview frame");
        // Read on the calling thread and captured by the runnable before the work moves to the
        // executor.
        final int cameraOrientation = mCameraView.getCameraOrientation();
        final Runnable searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Stamped at the start of the work, so the next dispatch waits the interval from
                // when this search began, not from when it finished.
                mLastPreviewSearchTime = System.currentTimeMillis();

                final Bitmap bitmap = processFrame(data, camera);
                if (bitmap == null) {
                    // error processing frame
                    log.error("invalid bitmap, aborting");
                    return;
                }
                final int height = bitmap.getHeight();
                final int width = bitmap.getWidth();

                // The preview size is always landscape, so we scale our desired size (640 pixels)
                // relative to the width crop
                final float preCropHeight = (1f / (1f - frame.heightCrop)) * 640f;

                // Calculate scale value based on our desired width and actual width
                final float scale = preCropHeight / width;

                // Calculate the pixel values based on our crop and size
                final int startX = (int) ((width * frame.heightCrop) / 2);
                final int endX = (int) (width * (1f - frame.heightCrop));
                final int startY = (int) ((height * frame.widthCrop) / 2);
                final int endY = (int) (height * (1f - frame.widthCrop));

                // Scale the image and adjust for the device orientation
                final Matrix matrix = new Matrix();
                // Scale, device-orientation rotation and camera-orientation rotation are
                // post-concatenated, so they apply in that order.
                matrix.postScale(scale, scale);
                adjustMatrixForDeviceOrientation(matrix);
                matrix.postRotate(cameraOrientation);

                // dispatchBitmap passes endX and endY as the width and height arguments of
                // Bitmap.createBitmap.
                dispatchBitmap(bitmap, startX, startY, endX, endY, matrix);
                // The decoded frame is recycled once dispatchBitmap has returned.
                bitmap.recycle();
            }
        };
        executeSearchIfPossible(searchRunnable);
    }

    protected boolean executeSearchIfPossible(@NonNull final Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("runnable");
        }

        // Submits nothing and returns false while the executor reports an active task;
        // getActiveCount is an approximate count. Returns true once the runnable is queued.
        if (mSearchExecutor.getActiveCount() > 0) {
            // somehow, we still have one in the queue.
            log.debug("search already running");
            return false;
        }
        mSearchExecutor.submit(runnable);
        return true;
    }

    /**
     * Decodes the byte array into a Bitmap. Does NOT do any rotation corrections based on accelerometer or
     * gyroscope input.
     */
    @Nullable
    @WorkerThread
    protected Bitmap processFrame(@NonNull final byte[] data, @NonNull final Camera camera)
    {
        if (data == null) {
            throw new NullPointerException("data");
        }
        if (camera == null) {
            throw new NullPointerException("camera");
        }

        // Preview size and format come from the live camera parameters, so data must match the
        // camera's current preview configuration.
        final Camera.Parameters parameters = camera.getParameters();
        final android.hardware.Camera.Size size = parameters.getPreviewSize();
        final YuvImage image;
        ByteArrayOutputStream out = null;

        final Bitmap bitmap;
        try {
            image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);

            out = new ByteArrayOutputStream();
            // The YUV frame goes through a full-quality JPEG because BitmapFactory decodes JPEG
            // but not raw YUV preview data.
            image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, out);

            final byte[] imageBytes = out.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        catch (final Exception e) {
            // Any failure during conversion is logged and reported as null, the same as an
            // undecodable image.
            log.error("error while decoding image", e);
            return null;
        } finally {
            IoUtils.closeQuietly(out);
        }

        // BitmapFactory will NOT throw a meaningful error if it fails to decode the image.
        // It will simply return null.  We detect and handle an invalid bitmap gracefully here and
        // return null, so we don't have to worry about it downstream
        if (bitmap == null) {
            log.error("invalid bitmap");
            return null;
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            log.error("invalid bitmap");
            return null;
        }
        return bitmap;
    }

    /**
     * Returns the device orientation as reported by the orientation listener.
     */
    protected int getDeviceOrientation() {
        return mDeviceOrientationListener.getOrientation();
    }

    /**
     * Use the orientation metadata to rotate the matrix.
     */
    protected void adjustMatrixForDeviceOrientation(final Matrix matrix) {
        // An orientation value of 1 rotates by 270 degrees, 3 by 90 and 8 by 180; any other value
        // leaves the matrix unchanged.
        final int orientation = getDeviceOrientation();
        switch (orientation) {
            case 1:
                matrix.postRotate(270f);
                break;
            case 3:
                matrix.postRotate(90f);
                break;
            case 8:
                matrix.postRotate(180f);
                break;
            default:
        }
    }

    @WorkerThread
    private void dispatchBitmap(@NonNull final Bitmap source, final int x, final int y, final int endX,
                                final int endY, @NonNull final Matrix m) {
        if (source == null) {
            throw new NullPointerException("source");
        }
        if (m == null) {
            throw new NullPointerException("m");
        }

        // Crops, scales and rotates in one step using the matrix; the filter flag smooths the
        // scaled pixels.
        final Bitmap image = Bitmap.createBitmap(source, x, y, endX, endY, m, true);
        try {
            // must generate TypedFile immediately here or image will recycle before request is sent
            final TypedFile file = ServiceUtils.typedFile(this, image);
            log.debug("file written to disk: {}", file.fileName());

            log.debug("dispatchBitmap - resulting bitmap w/h: {} {}", image.getWidth(), image.getHeight());
            // The file is still written, but no request is sent when the activity is no longer
            // resumed or when running on an emulator.
            if (!isActivityResumed() || DeviceUtils.isEmulator()) {
                return;
            }

            // A successful result goes to returnSearchResult, which opens the result screen; any
            // error goes to returnError.
            final Subscription imageSearch =
                    mSearchService.searchByImage(file)
                            .compose(RxUtils.<SearchResult>applySchedulers())
                            .subscribe(
                                new Action1<SearchResult>() {
                                    @Override
                                    public void call(final SearchResult result) {
                                        returnSearchResult(result);
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(final Throwable throwable) {
                                        returnError(throwable);
                                    }
                                }
                            );
            // Handed to the base activity through addSubscription.
            addSubscription(imageSearch);
        } catch (final IOException e) {
            log.error("error searching for image", e);
        } finally {
            image.recycle();
        }
    }

    /**
     * Starts an activity.
     */
    public static void start(@NonNull final Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity");
        }

        // Launches the scanner from another activity using the intent built by startIntent.
        activity.startActivity(startIntent(activity));
    }

    /**
     * Starts an activity.
     */
    public static void start(@NonNull final Fragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }

        // Builds the intent from the fragment's host activity, so the fragment must be attached
        // for getActivity() to return it.
        fragment.startActivity(startIntent(fragment.getActivity()));
    }

    /**
     * Sets up an intent to start an activity.
     */
    private static Intent startIntent(final Context context) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), COMPONENT_NAME));
        // SINGLE_TOP reuses an instance already at the top of the task instead of creating
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        return intent;
    }
    
    @Override
    public boolean dispatchKeyEvent(@NonNull final KeyEvent event)
    {
        if (event == null) {
            throw new NullPointerException("event");
        }

        log.debug("dispatchKeyEvent");

        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        // Volume keys are taken over only when zoom is supported; otherwise they get the default
        // handling.
        if (mZoomSupported) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Both press and release are consumed. The press marks the user as interacting
                    // and zooms, and the release clears the flag so searching can resume. A held
                    // key repeats ACTION_DOWN, and each repeat steps the zoom again.
                    mUserInteracting = (action == KeyEvent.ACTION_DOWN);
                    if (mUserInteracting) {
                        updateZoom(mCurrentZoom + getZoomIncrement(keyCode == KeyEvent.KEYCODE_VOLUME_UP));
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    private int getZoomIncrement(final boolean zoomIn) {
        // One tenth of the maximum zoom, at least 1: a max of 30 steps by 3, a max of 5 steps by
        // 1, negated for zooming out.
        return Math.max(1, mMaxZoom / 10) * (zoomIn ? 1 : -1);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull final MotionEvent ev)
    {
        if (ev == null) {
            throw new NullPointerException("ev");
        }

        // Tracks whether a finger is down anywhere on screen before normal dispatch;
        // isActivityStable blocks searches while one is.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                log.debug("user touch finished");
                mUserInteracting = false;
                break;
            case MotionEvent.ACTION_DOWN:
                log.debug("user touch started");
                mUserInteracting = true;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles an error returned by a search request.
     *
     * @param throwable Throwable.
     */
    final void returnError(@NonNull final Throwable throwable) {
        // Errors arriving after pause are dropped, not-found responses are only logged, and all
        // others go to handleError; exceptions thrown while doing this are caught and logged.
        if (throwable == null) {
            throw new NullPointerException("throwable");
        }

        try {
            if (!isActivityResumed()) {
                // If we receive an error when the activity is already paused, we'll assume
                // the user is no longer interested in the results
                log.debug("error returned after activity paused", throwable);
                return;
            }

            if (throwable instanceof NotFoundResponseException) {
                log.debug("not found response");
            } else {
                log.error("scan error", throwable);
                handleError(throwable);
            }
        } catch (final Exception e) {
            log.error("error returning error", e);
        }
    }

    protected void handleError(@Nullable final Throwable throwable) {
        handleError(throwable, false);
    }

    protected void handleError(@Nullable final Throwable throwable, final boolean forceDialog) {
        // A required app update is announced on the bus instead of an error dialog. Otherwise the
        // dialog is built on the UI thread the first time it is needed and then reused, so it
        // keeps the message chosen at that first error.
        final AppUpdate appUpdate = AppUpdate.fromThrowable(throwable);
        if (appUpdate != null && appUpdate.isRequired()) {
            mBus.post(new AppUpdate.Event(appUpdate));
        }
        else {
            runOnUiThread(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run()
                {
                    if (mErrorDialog == null) {
                        final String errorMessage;
                        // A missing connection takes precedence over the throwable; otherwise
                        // mErrors maps the throwable to text, with the general error as the
                        // fallback.
                        if (!ConnectivityUtils.hasConnection(IqKitScannerActivity.this)) {
                            errorMessage = getString(R.string.no_internet_msg);
                        } else {
                            final String defaultMessage = getString(R.string.general_error);
                            errorMessage = throwable == null ? defaultMessage
                                : mErrors.getMessage(throwable, defaultMessage);
                        }

                        mErrorDialog = new AlertDialog.Builder(IqKitScannerActivity.this, R.style.AlertDialogTheme)
                            .setMessage(errorMessage)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface di, final int i) {
                                    di.dismiss();
                                    mErrorDialogShown = true;
                                }
                            }).create();
                    }

                    // Shown only if it is not already on screen, and only if it has not been
                    // dismissed since the last resume or the caller forces it.
                    if (!mErrorDialog.isShowing() && (!mErrorDialogShown || forceDialog)) {
                        mErrorDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Opens the search result screen for the given result while the activity is resumed.
     *
     * @param searchResult Search result.
     */
    final void returnSearchResult(@Nullable final SearchResult searchResult) {
        // Null results, and results arriving after pause, are ignored, so a late response does not
        // open the result screen once the scanner has left the foreground.
        if (!isActivityResumed() || searchResult == null) {
            return;
        }

        log.debug("returning search result: {}", searchResult);

        // Updates only the icon and the flag; the camera's flash mode is not changed here.
        resetFlashIcon();

        final Intent searchResultIntent = SearchResultActivity.getSearchResultIntent(this, searchResult);
        startActivity(searchResultIntent);
    }

    protected void resetFlashIcon()
    {
        mFlashButton.setImageResource(R.drawable.flash_off);
        mFlashOn = false;
    }

    @OnClick({R.id.helpButton, R.id.hintsButton, R.id.instructions})
    public void onHintsButtonClick()
    {
        final int currentVisibility = mHintsView.getVisibility();
        // Toggles between visible and invisible; the hints view is itself one of the click
        // targets, so tapping it closes it.
        final int desiredVisibility = currentVisibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        setHintsViewVisibility(desiredVisibility);
    }
    
    private void setHintsViewVisibility(final int visibility) {
        // Hints and the scanning views are shown inversely, and the overlay stays hidden when
        // shouldShowScannerBar is false. QR dispatch pauses while hints show, and image search
        // stops too because isActivityStable checks the hints view.
        mHintsView.setVisibility(visibility);
        final int inverse = visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        mStabilityWarningView.setVisibility(inverse);
        mViewFinder.setVisibility(inverse);
        mCameraOverlay.setVisibility(shouldShowScannerBar() ? inverse : View.INVISIBLE);
        if (visibility == View.VISIBLE) {
            mCameraView.pauseDispatchQrCode();
        }
        else {
            mCameraView.resumeDispatchQrCode();
        }
    }
    
    private void setStatusViewText(final boolean showWarning) {
        // Only a warning touches the label: it restarts the clear timer, so the text stays until
        // STATUS_TEXT_CLEAR_DELAY_MILLIS after the most recent warning. A call without a warning
        // only marks the device steady.
        mDeviceSteady = !showWarning;
        if (showWarning) {
            mStabilityWarningView.setText(getString(R.string.camera_steady_warning));
            mHandler.removeCallbacks(mClearStatusViewRunnable);
            mHandler.postDelayed(mClearStatusViewRunnable, STATUS_TEXT_CLEAR_DELAY_MILLIS);
        }
    }

    private void updateZoomControl()
    {
        // Zoom is marked unsupported when the camera reports a negative current or maximum level,
        // and in that case no gesture listener is installed.
        mZoomSupported = mCameraView.supportsZoom();
        if (mZoomSupported) {
            mCurrentZoom = mCameraView.getZoom();
            mMaxZoom = mCameraView.getMaxZoom();
            if (mCurrentZoom < 0 || mMaxZoom < 0) {
                log.debug("error in zoom levels, current: {}, max: {}", mCurrentZoom, mMaxZoom);
                mCurrentZoom = -1;
                mMaxZoom = -1;
                mZoomSupported = false;
            }
            else {
                final GestureDetector tapDetector =
                        new GestureDetector(IqKitScannerActivity.this, new TapToFocusListener());
                final ScaleGestureDetector scaleGestureDetector =
                        new ScaleGestureDetector(this, new ScaleListener(this));
                mViewFinder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View view, final MotionEvent motionEvent) {
                        // Short tap will be caught by TapToFocusListener, any other event will be caught here
                        final boolean gtProcessed = tapDetector.onTouchEvent(motionEvent);
                        if (gtProcessed) {
                            // GestureDetector recognized a tap event, don't pass to ScaleGestureDetector
                            final MotionEvent copyEvent = MotionEvent.obtain(motionEvent);
                            copyEvent.setAction(MotionEvent.ACTION_CANCEL);
                            scaleGestureDetector.onTouchEvent(copyEvent);
                            copyEvent.recycle();
                            return true;
                        }
                        // ScaleGestureDetector gets coordinates relative to the entire screen, not the view
                        final MotionEvent copyEvent = MotionEvent.obtain(motionEvent);
                        copyEvent.setLocation(motionEvent.getRawX(), motionEvent.getRawY());
                        final boolean sgProcessed = scaleGestureDetector.onTouchEvent(copyEvent);
                        copyEvent.recycle();
                        return sgProcessed;
                    }
                });
            }
        }
    }
    
    private void updateZoom(final int zoom) {
        // Ignores requests equal to the current level or outside 0..mMaxZoom, so key presses and
        // pinches stop at either end. mCurrentZoom is updated before setZoom, so it keeps the new
        // value even if setZoom throws.
        if (!mZoomSupported) {
            log.debug("somehow update zoom was called when zoom not supported. level: {}", zoom);
            return;
        }
        if ((zoom != mCurrentZoom) && (zoom >= 0 && zoom <= mMaxZoom)) {
            try {
                log.debug("setting zoom to {}", zoom);
                mCurrentZoom = zoom;
                mCameraView.setZoom(mCurrentZoom);
            }
            catch (final Exception e) {
                // unsupported configuration
                log.error("error zooming camera", e);
            }
        }
    }

    /**
     * Two crop presets used in turn by startImageSearch; each value is a fraction from which the
     * crop offsets and the target scale are derived.
     */
    enum Frame
    {
        ONE(0f, .2f),
        TWO(0.33330f, 0.5f);

        final float widthCrop;
        final float heightCrop;

        Frame(float widthCrop, float heightCrop) {
            this.widthCrop = widthCrop;
            this.heightCrop = heightCrop;
        }
    }

    /**
     * Forwards sensor events through a weak reference so the registered listener does not keep the
     * activity alive, and drops events once the activity has been collected. Accuracy changes are
     * ignored because onSensorChanged reads the accuracy from each event.
     */
    private static final class SensorListener implements SensorEventListener {

        @NonNull
        private final WeakReference<IqKitScannerActivity> mActivity;

        private SensorListener(@NonNull final IqKitScannerActivity scannerActivity) {
            if (scannerActivity == null) {
                throw new NullPointerException("scannerActivity");
            }

            mActivity = new WeakReference<>(scannerActivity);
        }

        @Override
        public void onSensorChanged(@NonNull final SensorEvent event) {
            if (event == null) {
                throw new NullPointerException("event");
            }

            final IqKitScannerActivity activity = mActivity.get();
            if (activity != null) {
                activity.onSensorChanged(event);
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }
    }

    /**
     * Converts a pinch into a zoom level relative to the level captured when the pinch began.
     */
    private static final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @NonNull
        private final WeakReference<IqKitScannerActivity> mActivity;
        private float mScaleFactor = 1;
        private int mBaseZoom = -1;
        private int mMaxZoom = -1;

        private ScaleListener(@NonNull final IqKitScannerActivity scannerActivity) {
            if (scannerActivity == null) {
                throw new NullPointerException("scannerActivity");
            }

            mActivity = new WeakReference<>(scannerActivity);
        }

        /**
         * Returns -1 once the activity has been collected, which makes onScaleBegin reject the
         * pinch.
         */
        private int getBaseZoom() {
            IqKitScannerActivity activity = mActivity.get();
            return activity != null ? activity.getCurrentZoom() : -1;
        }

        private int getMaxZoom() {
            IqKitScannerActivity activity = mActivity.get();
            return activity != null ? activity.getMaxZoom() : -1;
        }

        /**
         * Above 1, the extra fraction is multiplied by the max zoom; below 1, the inverse is used
         * so shrinking mirrors growing. With a max of 30, 2.0 gives +30, 1.5 gives +15 and 0.5
         * gives -30.
         */
        private int getZoomFactor(final float fraction) {
            if (fraction >= 1.0f) {
                return (int) ((fraction - 1f) * mMaxZoom);
            }
            else {
                return (int) ((1f / fraction - 1f) * -mMaxZoom);
            }
        }

        @Override
        public boolean onScale(@NonNull final ScaleGestureDetector detector) {
            if (detector == null) {
                throw new NullPointerException("detector");
            }

            final IqKitScannerActivity activity = mActivity.get();
            if (activity == null) {
                log.debug("activity is null, aborting");
                return false;
            }

            // The factor accumulates across the events of one gesture and is clamped to 0.1..5,
            // which bounds the offset to between -9 and +4 times the max zoom before updateZoom
            // rejects out-of-range levels.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
            final int desiredZoom = mBaseZoom + getZoomFactor(mScaleFactor);
            activity.updateZoom(desiredZoom);
            log.debug("scale factor: {}, sent value: {}", mScaleFactor, desiredZoom);
            return true;
        }

        @Override
        public boolean onScaleBegin(@NonNull final ScaleGestureDetector detector) {
            if (detector == null) {
                throw new NullPointerException("detector");
            }

            // Returning false when the activity is gone or a zoom level is negative rejects the
            // gesture.
            mScaleFactor = 1.0f;
            mBaseZoom = getBaseZoom();
            mMaxZoom = getMaxZoom();
            log.debug("base zoom: {}, max zoom: {}", mBaseZoom, mMaxZoom);
            return mBaseZoom >= 0 && mMaxZoom >= 0;
        }

        @Override
        public void onScaleEnd(@NonNull final ScaleGestureDetector detector) {
            if (detector == null) {
                throw new NullPointerException("detector");
            }

            // Clears the gesture state so the next pinch starts from whatever the zoom is then.
            mScaleFactor = 1.0f;
            mBaseZoom = -1;
            mMaxZoom = -1;
        }
    }

    /**
     * One-shot frame consumer installed through setNextFrameReceiver and consumed in
     * onPreviewFrame.
     */
    protected interface FrameReceiver {
        void onPreviewFrame(@NonNull final byte[] data, @NonNull final Camera camera);
    }

    @SuppressWarnings("deprecation")
    final void onScanResult(@NonNull final List<ScanResult> scanResults)
    {
        if (scanResults == null) {
            throw new NullPointerException("scanResults");
        }

        log.debug("onScanResult results: {}", scanResults);
        final ScanResult scanResult = scanResults.get(0);
        final Uri payload = scanResult.asUri();
        log.debug("payload: {}", payload);
        if (payload != null) {
            final SearchResult searchResult = new SearchResult(payload);
            returnSearchResult(searchResult);
        }
        else {
            log.debug("sending barcode search request: {}", scanResult.asString());
            final Subscription barcodeSearch =
                    mSearchService.searchByBarcode(scanResult.asString())
                            .compose(RxUtils.<SearchResult>applySchedulers())
                            .subscribe(new Action1<SearchResult>() {
                                @Override
                                public void call(final SearchResult searchResult) {
                                    returnSearchResult(searchResult);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(final Throwable throwable) {
                                    returnError(throwable);
                                }
                            });
            addSubscription(barcodeSearch);
        }
    }

    @OnClick(R.id.flashButton)
    public void onFlashButtonClick()
    {
        cycleFlashMode();
    }

    protected void cycleFlashMode()
    {
        final String flashMode = mCameraView.cycleFlashMode();

        log.debug("new flash mode={}", flashMode);

        if (flashMode == null) {
            return;
        }

        // On, auto and torch all show the on icon, and any other mode shows off; a null mode from
        // cycleFlashMode leaves the icon unchanged.
        if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)
                || flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)
                || flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
            mFlashButton.setImageResource(R.drawable.flash_on);
            mFlashOn = true;
        } else {
            mFlashButton.setImageResource(R.drawable.flash_off);
            mFlashOn = false;
        }
    }

    /**
     * Advances the camera's flash mode one step when the flag says on; which mode comes next
     * depends on CameraView's cycle order.
     */
    protected void turnFlashOff()
    {
        if (mFlashOn) {
            cycleFlashMode();
        }
    }

    public int getCurrentZoom() {
        return mCurrentZoom;
    }

    public int getMaxZoom() {
        return mMaxZoom;
    }

    @Nullable
    public FrameReceiver getNextFrameReceiver() {
        return mNextFrameReceiver;
    }

    /**
     * Lets a subclass capture the next raw preview frame instead of searching it; the field is
     * cleared after delivery.
     */
    protected void setNextFrameReceiver(@Nullable final FrameReceiver nextFrameReceiver) {
        this.mNextFrameReceiver = nextFrameReceiver;
    }

    /**
     * Viewfinder gesture listener: single taps focus the camera, and flings go to the overridable
     * onFling, with the default handling as the fallback.
     */
    private class TapToFocusListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onSingleTapUp(final MotionEvent motionEvent) {
            mCameraView.onTapToFocus(motionEvent);
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent motionEvent1, final MotionEvent motionEvent2, final float velocityX,
                               final float velocityY) {
            return IqKitScannerActivity.this.onFling(motionEvent1, motionEvent2)
                    || super.onFling(motionEvent1, motionEvent2, velocityX, velocityY);
        }
    }
}
