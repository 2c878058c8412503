/*
 * Full-screen camera screen started for a result. It finishes with RESULT_OK and an Intent whose
 * EXTRA_ACTION tells whether it carries scan results (EXTRA_SCAN_RESULTS) or an image Uri
 * (EXTRA_IMAGE_URI, from a photo taken or an image chosen). On the caller's side, the static
 * helpers start it with the scanner on and AR off, and they decode the result;
 * handleActivityResult routes the result to a CameraSearchHandler. The camera view is resumed and
 * paused with the activity, and the scanner flag is read again from the launch Intent on each
 * resume.
 */
package org.tordevel.iqkit.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nextfaze.cheeseknife.InjectView;
import com.nextfaze.cheeseknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.CameraSearchHandler;
import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default application camera screen. This screen features a camera view full-screen and
 * the ability to take a photo or choose an image via the Android Intent system.
 */
public class CameraActivity extends BaseActivity {

    private static final Logger log = LoggerFactory.getLogger(CameraActivity.class);
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_IMAGE_URI = "imageUri";
    public static final String EXTRA_SCAN_RESULTS = "scanResults";
    public static final String EXTRA_SCANNER_ENABLED = "scannerEnabled";
    public static final String EXTRA_AR_ENABLED = "arEnabled";
    /**
     * Returned by parseAction when the result has no action extra, so handleActivityResult then
     * does nothing.
     */
    public static final int ACTION_NONE = -1;
    public static final int ACTION_IMAGE_AVAILABLE = 0;
    public static final int ACTION_CODES_SCANNED = 1;
    /**
     * This activity's own request code for the image chooser, separate from the request code the
     * caller passes in.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 0;

    @InjectView(R.id.camera) public CameraView mCamera;
    @InjectView(R.id.hints) public View mHintsView;
    /**
     * Set by the members injector when onCreate calls inject.
     */
    @Inject public ImageChooser mImageChooser;

    /**
     * Skips results that are not RESULT_OK or have no data, and ignores unknown actions; the parse
     * helpers it calls throw IllegalArgumentException if the expected extra is missing.
     */
    public static void handleActivityResult(final int resultCode, @Nullable final Intent data,
                                            final CameraSearchHandler handler) {
        if (resultCode == RESULT_OK && data != null) {
            switch (parseAction(data)) {
                case CameraActivity.ACTION_CODES_SCANNED:
                    handler.onCameraScanResults(parseScanResults(data));
                    break;
                case CameraActivity.ACTION_IMAGE_AVAILABLE:
                    handler.onCameraImageAvailable(parseImageUri(data));
                    break;
            }
        }
    }

    public static int parseAction(@NonNull Intent data) {
            if (data == null) throw new NullPointerException("data");
        return data.getIntExtra(EXTRA_ACTION, ACTION_NONE);
    }

    /**
     * If there's a successful scan or image available, such will be passed back
     * through the activity result, as bundles.
     *
     * @param activity the calling activity
     * @param requestCode your own request code to be passed back to you via
     *                    {@link android.app.Activity#onActivityResult(int, int,
     *                     android.content.Intent)}
     * @see #parseAction(android.content.Intent)
     * @see #parseScanResults(android.content.Intent)
     * @see #parseImageUri(android.content.Intent)
     */
    public static void startForImageOrScanResults(@NonNull Activity activity, int requestCode) {
        if (activity == null) throw new NullPointerException("activity");
        activity.startActivityForResult(
                new Intent(activity, CameraActivity.class)
                    .putExtra(EXTRA_SCANNER_ENABLED, true)
                    .putExtra(EXTRA_AR_ENABLED, false),
                requestCode);
    }

    /**
     * The result comes back to the fragment's onActivityResult; the fragment's activity serves as
     * the Context of the Intent.
     */
    public static void startForImageOrScanResults(@NonNull Fragment fragment, int requestCode) {
        if (fragment == null) throw new NullPointerException("fragment");
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CameraActivity.class)
                        .putExtra(EXTRA_SCANNER_ENABLED, true)
                        .putExtra(EXTRA_AR_ENABLED, false),
                requestCode);
    }

    /**
     * Throws instead of returning an empty list, so a missing extra is told apart from zero
     * results.
     */
    @NonNull
    public static List<ScanResult> parseScanResults(@NonNull Intent data) {
        if (data == null) throw new NullPointerException("data");
        final ArrayList<ScanResult> scanResults = data.getParcelableArrayListExtra(EXTRA_SCAN_RESULTS);
        if (scanResults == null) {
            throw new IllegalArgumentException("Not a scan result data intent");
        }
        return scanResults;
    }

    @NonNull
    public static Uri parseImageUri(@NonNull Intent data) {
        if (data == null) throw new NullPointerException("data");
        final Uri imageUri = data.getParcelableExtra(EXTRA_IMAGE_URI);
        if (imageUri == null) throw new IllegalArgumentException("Not a photo data intent");
        return imageUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the layout is set, so mImageChooser is ready before any click
        // handler can fire.
        getActivityComponent().inject(this);
        setContentView(R.layout.camera_activity);
        // Listeners are attached after setContentView because mCamera is bound from the inflated
        // layout.
        mCamera.setOnScanResultListener(new CameraView.OnScanResultListener() {
            public void onScanResult(@NonNull List<ScanResult> scanResults) {
                if (scanResults == null) throw new NullPointerException("scanResults");
                CameraActivity.this.onScanResult(scanResults);
            }
        });
        mCamera.setOnPhotoTakenListener(new CameraView.OnPhotoTakenListener() {
            public void onPhotoTaken(@NonNull File photoFile) {
                if (photoFile == null) throw new NullPointerException("photoFile");
                CameraActivity.this.onPhotoTaken(photoFile);
            }
        });
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Hides the hints each time the content view is set, so the screen opens without them.
        mHintsView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's result is handled; other request codes fall through.
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The chosen image's Uri comes from the result's data; it is captured as final
                    // for the Runnable below.
                    final Uri imageUri = data.getData();
                    runOnResume(new Runnable() {
                        @Override public void run() {
                            onImageChosen(imageUri);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera.resume();
        // The scanner flag is applied on every resume, after the camera itself is resumed.
        updateScanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCamera.pause();
    }

    @OnClick(R.id.take_photo)
    public void onTakePhotoButtonClick() {
        mCamera.takePhoto();
    }

    @OnClick(R.id.choose_image)
    public void onChooseImageButtonClick() {
        mImageChooser.startForResult(this, REQUEST_CODE_CHOOSE_IMAGE);
    }

    @OnClick(R.id.button_hints)
    public void onHintsButtonClick() {
        // Toggles the hints; tapping the hints view itself (below) only hides them.
        mHintsView.setVisibility(mHintsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.hints)
    public void onHintsViewClick() {
        mHintsView.setVisibility(View.GONE);
    }

    @OnClick(R.id.cancel)
    public void onCancelButtonClick() {
        finish();
    }

    public void onScanResult(@NonNull List<ScanResult> scanResults) {
        if (scanResults == null) throw new NullPointerException("scanResults");
        log.debug("Scan results: {}", scanResults);
        // The list is copied into an ArrayList because putParcelableArrayListExtra needs that
        // type; finish() then sends the result back to the caller.
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ACTION, ACTION_CODES_SCANNED)
                .putParcelableArrayListExtra(EXTRA_SCAN_RESULTS, new ArrayList<>(scanResults)));
        finish();
    }

    public void onPhotoTaken(@NonNull File photoFile) {
        if (photoFile == null) throw new NullPointerException("photoFile");
        log.debug("Photo taken: {}", photoFile);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ACTION, ACTION_IMAGE_AVAILABLE)
                .putExtra(EXTRA_IMAGE_URI, Uri.fromFile(photoFile)));
        finish();
    }

    public void onImageChosen(@NonNull Uri imageUri) {
        if (imageUri == null) throw new NullPointerException("imageUri");
        log.debug("Image chosen: {}", imageUri);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ACTION, ACTION_IMAGE_AVAILABLE)
                .putExtra(EXTRA_IMAGE_URI, imageUri));
        finish();
    }

    private boolean scannerEnabled() {
        // Defaults to false, so starting this activity without the static helpers leaves scanning
        // off.
        return getIntent().getBooleanExtra(EXTRA_SCANNER_ENABLED, false);
    }

    private boolean arEnabled() {
        return getIntent().getBooleanExtra(EXTRA_AR_ENABLED, false);
    }

    private void updateScanner() {
        mCamera.setScannerEnabled(scannerEnabled());
    }

}
