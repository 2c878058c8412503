/*
 * Runs a camera screen that turns a barcode scan, a photo taken or an image chosen from storage
 * into a SearchResult, and returns it to the launching screen as the activity result. Callers
 * launch it with start(), then pass their onActivityResult arguments to handleScannerResult, which
 * decodes the success or failure into a ScannerResultHandler. A scan holding a Uri is returned
 * directly; other scan text goes to a keyword search. Images are normalized and then searched by
 * image. Every search ends in returnSearchResult or returnError, and both finish the activity.
 * mImageUri links the image path to returnError, which opens ScannerFailedActivity with the image
 * when no match is found.
 */
package org.tordevel.iqkit.ui.camera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.OnClick;

import java.util.List;

import javax.inject.Inject;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.tordevel.iqkit.api.NotFoundResponseException;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.LoadingDialogFragment;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.util.RxUtils;
import org.tordevel.iqkit.ui.widget.IQTextView;
import org.tordevel.iqkit.util.StringUtils;
import org.parceler.Parcels;

@Slf4j
public class ScannerActivity extends BaseActivity {

    /**
     * Within this class these hide Activity's own RESULT_OK, so setResult reports the platform's
     * success code for success and 1 for failure.
     */
    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_FAIL = 1;

    /**
     * Request code used by start(); handleScannerResult only handles results that carry this code.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 6666;
    /**
     * Request code for the image picker; onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 6667;

    /**
     * The launch intent resolves only if an activity with this class name is declared in the app's
     * own package.
     */
    private static final String COMPONENT_NAME = "org.tordevel.iqkit.ui.ScannerActivity";

    @Inject
    ImageChooser mImageChooser;

    @Inject
    SearchService mSearchService;

    @Bind
    public CameraView mCamera;

    @Bind
    public View mHintsView;

    @Bind(name = "flash_text")
    public IQTextView mFlashModeView;

    private static final String PREF_SHOWN_HINTS = "shown_hints";

    /**
     * The last image sent to the image search, read by returnError for the not-found screen. The
     * keyword-scan path does not change it, so there it keeps the earlier image or stays null.
     */
    private Uri mImageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivityComponent().inject(this);

        setContentView(R.layout.camera_activity);

        hideActionBar();

        // Scan results go to onScanResult. Photos are turned into file Uris and go through the
        // same image search as chosen images.
        mCamera.setOnScanResultListener(this::onScanResult);
        mCamera.setOnPhotoTakenListener(photoFile -> handleImageUri(Uri.fromFile(photoFile)));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Hide help hints
        mHintsView.setVisibility(View.GONE);

        // Check if we have shown the hints (first time show).
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Hints start hidden and are shown only while the flag is false. commit() writes the flag
        // at once, so the first launch shows the hints and later launches do not.
        boolean shownHints = prefs.getBoolean(PREF_SHOWN_HINTS, false);

        // If we haven't shown the hints, show them and save the prefs in order to show/hide them.
        if (!shownHints) {
            mHintsView.setVisibility(View.VISIBLE);
            prefs.edit().putBoolean(PREF_SHOWN_HINTS, true).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera follows the activity lifecycle: resumed here and paused in onPause. The flash
        // label is refreshed because the mode may have changed while the screen was paused.
        mCamera.resume();
        updateFlashMode();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mCamera.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        log.debug("activity result: request code: {}, result code: {}", requestCode, resultCode);

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_IMAGE:
                // The result code is not checked, only whether data is present. The picked image
                // is handed to runOnResume rather than searched at once.
                if (data != null) {
                    final Uri imageUri = data.getData();

                    runOnResume(() -> {
                        handleImageUri(imageUri);
                    });
                }
                break;
        }
    }

    /**
     * The caller's onActivityResult gets REQUEST_CODE_TAKE_PHOTO, which handleScannerResult
     * recognizes.
     */
    public static void start(@NonNull Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity");
        }
        activity.startActivityForResult(startIntent(activity), REQUEST_CODE_TAKE_PHOTO);
    }

    public static void start(@NonNull Fragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }
        // The fragment's activity supplies the package name, while the result is delivered to the
        // fragment itself.
        fragment.startActivityForResult(startIntent(fragment.getActivity()), REQUEST_CODE_TAKE_PHOTO);
    }

    private static Intent startIntent(Context context) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), COMPONENT_NAME));
        // reuse the scanner if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    /**
     * Returns true for every result with the scanner's request code, even one that calls no
     * handler. RESULT_OK passes the unwrapped SearchResult, which may be null. RESULT_FAIL passes
     * the Throwable extra. Any other code, such as RESULT_CANCELED when the user backs out, calls
     * neither handler. Other request codes return false so the caller can handle them itself.
     */
    public static boolean handleScannerResult(int requestCode, int resultCode, Intent data, ScannerResultHandler resultHandler) {
        log.debug("handle result: {}, {}, {}", requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                // if request was to the scanner, then handle it!
                if (resultCode == RESULT_OK) {
                    final SearchResult searchResult = (SearchResult) unwrap(data, Extras.SEARCH_RESULT);
                    resultHandler.onSearchResult(searchResult);
                } else if (resultCode == RESULT_FAIL) {
                    resultHandler.onError((Throwable) data.getExtras().getSerializable(Extras.THROWABLE.toString()));
                }
                // if request was to the scanner, return true regardless of any errors.
                return true;
            default:
                return false;
        }
    }

    @Nullable
    private static Object unwrap(Intent data, Extras key) {
        if (data == null) {
            return null;
        }
        final Parcelable parcelable = data.getParcelableExtra(key.toString());
        if (parcelable == null) {
            return null;
        }
        return Parcels.unwrap(parcelable);
    }

    private void handleImageUri(Uri imageUri) {
        // show that we are doing something...
        log.debug("showing progress dialog");
        LoadingDialogFragment.show(this);

        // store the last image
        mImageUri = imageUri;

        // send search request to the service...
        log.debug("sending search request for image: {}", imageUri);
        // Normalizes the image, then feeds the normalized result into the image search. The first
        // success goes to returnSearchResult and any error goes to returnError, and both close the
        // screen.
        mSearchService
                .normalizeImage(imageUri)
                .flatMap(mSearchService::searchByImage)
                .compose(RxUtils.applySchedulers())
                        // TODO: how to handle the progress dialog getting destroyed before the observable completes?
                .subscribe((Object t) -> returnSearchResult((SearchResult) t), (Throwable throwable) -> returnError(throwable));
    }

    /**
     * A not-found error opens ScannerFailedActivity with the image. Any other error sets
     * RESULT_FAIL with the error, which handleScannerResult passes to onError.
     */
    @VisibleForTesting
    final void returnError(@NonNull Throwable throwable) {
        if (throwable == null) {
            throw new NullPointerException("throwable");
        }
        log.error("scan error", throwable);
        // On the not-found path no result is set before finish. Any exception while building or
        // sending the reply is logged, so finish below still runs.
        try {
            if (throwable instanceof NotFoundResponseException) {
                final Intent intent = new Intent(this, ScannerFailedActivity.class);
                intent.putExtra(ScannerFailedActivity.EXTRA_IMAGE_URI, mImageUri);
                startActivity(intent);
            } else {
                final Intent intent = new Intent();
                intent.putExtra(Extras.THROWABLE.toString(), throwable);
                setResult(RESULT_FAIL, intent);
                Toast.makeText(this, "Sorry, an error has occurred", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // defensively handle errors
            log.error("error returning error", e);
        }

        finish();
    }

    @VisibleForTesting
    final void returnSearchResult(@Nullable SearchResult searchResult) {
        log.debug("returning search result: {}", searchResult);
        final Intent intent = new Intent();
        if (searchResult != null) {
            intent.putExtra(Extras.SEARCH_RESULT.name(), Parcels.wrap(searchResult));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Intent extra keys; their names are used as the extra strings on both the writing and the
     * reading side.
     */
    private enum Extras {
        SEARCH_RESULT,
        THROWABLE,
        ERROR
    }

    @OnClick
    public void onTakePhotoButtonClick() {
        log.debug("take photo clicked");
        mCamera.takePhoto();
    }

    @OnClick
    public void onChooseImageButtonClick() {
        log.debug("choose image clicked");
        mImageChooser.startForResult(this, REQUEST_CODE_CHOOSE_IMAGE);
    }

    @OnClick
    public void onHintsButtonClick() {
        // Toggles the hints between visible and gone; any other visibility state becomes visible.
        mHintsView.setVisibility(mHintsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick
    public void onHintsViewClick() {
        mHintsView.setVisibility(View.GONE);
    }

    @OnClick
    public void onCancelButtonClick() {
        finish();
    }

    @OnClick
    public void onFlashButtonClick() {
        log.debug("flash button clicked ftw");
        // Cycles the camera's flash mode, then reads the new mode back so the label matches the
        // camera.
        mCamera.cycleFlashMode();
        updateFlashMode();
    }

    private void updateFlashMode() {
        final String flashMode = mCamera.getFlashMode();
        mFlashModeView.setText(StringUtils.capitalize(flashMode));
    }


    /**
     * Only the first result is used; an empty list makes get(0) throw. A result readable as a Uri
     * is returned at once without a search. Otherwise its string goes to the keyword search with
     * the loading dialog shown, and the search ends in the same returnSearchResult or returnError
     * handlers as the image path.
     */
    final void onScanResult(@NonNull List<ScanResult> scanResults) {
        if (scanResults == null) {
            throw new NullPointerException("scanResults");
        }

        log.debug("Scan results: {}", scanResults);
        // Just use the first result. TODO: handle any other scan results?
        final ScanResult scanResult = scanResults.get(0);

        // First see if it's a URL - if it is, just return it directly
        Uri payload = scanResult.asUri();
        log.debug("payload: {}", payload);
        if (payload != null) {
            final SearchResult searchResult = new SearchResult(payload);
            returnSearchResult(searchResult);
        } else {
            // Otherwise * for now * just search using the string
            // TODO: verify string?

            LoadingDialogFragment.show(this);

            mSearchService
                    .searchByKeyword(scanResult.asString())
                    .compose(RxUtils.applySchedulers())
                    .subscribe((Object t) -> returnSearchResult((SearchResult) t), (Throwable throwable) -> returnError(throwable));

        }
    }


}
