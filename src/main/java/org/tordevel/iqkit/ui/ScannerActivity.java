/*
 * Provides a throwaway image-search screen. A photo taken or an image chosen through the camera
 * base class is normalized and searched off the main thread. The first result or error is then
 * stored as the activity result before the screen finishes. Callers launch it with a start method
 * and pass their onActivityResult arguments to handleScannerResult, which decodes the extras
 * written by returnSearchResult and returnError. Live scan results are ignored, so the camera
 * keeps running until an image arrives.
 */
package org.tordevel.iqkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.List;

import lombok.NonNull;

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.api.NotFoundResponseException;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.camera.CameraActivity;
import org.tordevel.iqkit.ui.camera.ScanResult;
import org.parceler.Parcels;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One-shot scanner that searches a single image and returns the search result
 * to the calling activity.
 */
public class ScannerActivity extends CameraActivity {

    private static final Logger log = LoggerFactory.getLogger(ScannerActivity.class);

    public static final int RESULT_OK = Activity.RESULT_OK;
    /**
     * Equals the platform's first user-defined result code, so it differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), which handleScannerResult tests first.
     */
    public static final int RESULT_FAIL = 1;
    /**
     * Shared by both start overloads and checked by handleScannerResult; results arriving with any
     * other request code are left for the caller.
     */
    private static final int REQUEST_CODE = 6666;

    /**
     * Set by handleImageUri and unsubscribed in onDestroy so that no search callback reaches a
     * destroyed activity.
     */
    private Subscription searchSubscription;

    /**
     * The constant names, via toString, serve as the intent extra keys on both the writing and the
     * reading side.
     */
    private enum Extras {
        SEARCH_RESULT,
        THROWABLE
    }

    public interface ScannerResultHandler {
        void onSearchResult(@Nullable SearchResult searchResult);
        void onError(Throwable throwable);
    }

    @Override
    public void onScanResult(@NonNull List<ScanResult> scanResults) {
        if (scanResults == null) throw new NullPointerException("scanResults");
        // OK, we don't care about scanner results for the scanner activity...
        // Keep the scanner running :)
        return;
    }

    @Override
    public void onPhotoTaken(@NonNull File photoFile) {
        if (photoFile == null) throw new NullPointerException("photoFile");
        handleImageUri(Uri.fromFile(photoFile));
    }

    @Override
    public void onImageChosen(@NonNull Uri imageUri) {
        if (imageUri == null) throw new NullPointerException("imageUri");
        handleImageUri(imageUri);
    }

    /**
     * Starts the scanner for a result.
     *
     * @param activity origin activity. The result is delivered to its onActivityResult and can be
     *                 parsed with {@link #handleScannerResult(int, int, Intent, ScannerResultHandler)}
     */
    public static void start(@NonNull Activity activity) {
        if (activity == null) throw new NullPointerException("activity");
        Intent intent = new Intent(activity, ScannerActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(@NonNull Fragment fragment) {
        if (fragment == null) throw new NullPointerException("fragment");
        Intent intent = new Intent(fragment.getActivity(), ScannerActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Returns true whenever the result belongs to this scanner, even on cancel, where the handler
     * is not called. A not-found search arrives as RESULT_OK with no extra, so onSearchResult then
     * receives null.
     */
    public static boolean handleScannerResult(final int requestCode, final int resultCode, final Intent data, final ScannerResultHandler handler) {
        if (requestCode != REQUEST_CODE) {
            return false;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            return true;
        } else if (resultCode == RESULT_OK) {
            final SearchResult searchResult = (SearchResult)unwrap(data, Extras.SEARCH_RESULT);
            handler.onSearchResult(searchResult);
        } else {
            // Any code other than OK or cancel is read as the Serializable throwable stored by
            // returnError.
            handler.onError((Throwable)data.getExtras().getSerializable(Extras.THROWABLE.toString()));
        }
        return true;
    }

    @Nullable
    private static Object unwrap(final Intent data, final Extras key) {
        // Null data and a missing extra both yield null rather than an exception.
        if (data == null) return null;
        Parcelable parcelable = data.getParcelableExtra(key.toString());
        if (parcelable == null) return null;
        return Parcels.unwrap(parcelable);
    }

    private void handleImageUri(final Uri imageUri) {
        log.debug("sending search request for image: {}", imageUri);
        final SearchService searchService = IQKit.getInstance().getSearchService();
        // first() takes the first search result and unsubscribes; if the chain completes without
        // any item, RxJava signals NoSuchElementException, which reaches returnError as a failure.
        searchSubscription = searchService
                .normalizeImage(imageUri)
                .flatMap(searchService::searchByImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only logs; the error still propagates to the error callback passed to
                        // subscribe.
                        log.debug("caught error", throwable);
                    }
                })
                .first()
                .subscribe(new Action1<SearchResult>() {
                    @Override
                    public void call(SearchResult searchResult) {
                        returnSearchResult(searchResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        returnError(throwable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void returnError(@NonNull Throwable throwable) {
        if (throwable == null) throw new NullPointerException("throwable");
        // A not-found response is reported as success with no result rather than as a failure.
        if (throwable instanceof NotFoundResponseException) {
            returnSearchResult(null);
        } else {
            Intent intent = new Intent();
            // Throwable is Serializable, so it is stored with putExtra(String, Serializable) and
            // read back with getSerializable.
            intent.putExtra(Extras.THROWABLE.toString(), throwable);
            setResult(RESULT_FAIL, intent);
        }
        finish();
    }

    private void returnSearchResult(@Nullable SearchResult searchResult) {
        Intent intent = new Intent();
        if (searchResult != null) {
            intent.putExtra(Extras.SEARCH_RESULT.toString(), Parcels.wrap(searchResult));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

}
