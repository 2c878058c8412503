/*
 * Drives the search and social sections. Keyword searches and camera image searches go to
 * SearchService on the IO scheduler, and the first result comes back on the main thread, where its
 * payload URI is loaded and its title shown in the search bar. The main button opens the camera if
 * the device has one. Camera results return through onActivityResult, wait until the fragment
 * resumes, and are passed on to MainActivity as new intents. Search results that arrive while the
 * fragment is not resumed are dropped.
 */
package org.tordevel.iqkit.ui.community;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.CameraSearchHandler;
import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.MainActivity;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.camera.CameraActivity;
import org.tordevel.iqkit.ui.camera.ScanResult;
import org.tordevel.iqkit.util.Strings;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Slf4j
public class IqBrowserController extends IqBaseController implements CameraSearchHandler {
    private static final String KEY_VIEW_MODE = "viewMode";
    private static final int REQUEST_CODE_GRID_OVERLAY = 0;
    private static final int REQUEST_CODE_CAMERA = 1;
    private ErrorHandler mErrorHandler;
    private SearchService mSearchService;
    private Context mContext;

    @Inject
    public IqBrowserController(@NonNull Context context, @NonNull ErrorHandler errorHandler, @NonNull SearchService searchService) {
        mErrorHandler = errorHandler;
        mSearchService = searchService;
        mContext = context;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only camera results are handled here, and any other request code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // The result is processed only once the fragment is resumed, so the callbacks
                // below run against a live fragment.
                mFragment.runOnResume(new Runnable() {
                    @Override
                    public void run() {
                        CameraActivity.handleActivityResult(resultCode, data, IqBrowserController.this);
                    }
                });
                break;
        }
    }

    @Override
    public void onMainButtonClick(CommunityButtonView buttonView) {
        // A device with no camera reports zero here, and the user sees an explanatory dialog
        // instead of the camera activity.
        if (Camera.getNumberOfCameras() > 0) {
            startCamera();

        } else {
            showNoCameraDialog();
        }
    }

    @Override
    public boolean canHandleSection(@NonNull CommunitySection section) {
        return section == CommunitySection.SEARCH || section == CommunitySection.SOCIAL;
    }

    @Nullable
    private FragmentActivity getActivity() {
        return mFragment.getActivity();
    }

    /**
     * A non-empty search bar title is shown in an expanded but unfocused search field before
     * navigating. A null or empty title leaves the search bar as it is, but the payload URI is
     * loaded either way.
     */
    public void loadSearchResult(@NonNull SearchResult searchResult) {
        CommunityFragment.UiBridge ui = mFragment.getUiBridge();
        Uri uri = searchResult.getPayloadUri();
        String keyword = searchResult.getSearchbarTitle();
        if (!Strings.isNullOrEmpty(keyword)) {
            ui.setSearchExpanded(true);
            ui.setSearchFocused(false);
            ui.setSearchQuery(keyword);
        }
        ui.changeUri(uri);
    }

    @Override
    public void onLoadChannelMain() {
        CommunitySearch searchQuery = getSearchQuery();
        final String query = CommunitySearch.getStringQuery(searchQuery);
        log.trace("Loading IQ query '{}'", searchQuery);
        // The order of these checks matters. A null query clears the page, an image URI in the
        // query wins over its text, and a query with no string form also clears the page. For
        // example, a query holding both an image URI and the text "shoes" sends an image search.
        if (searchQuery == null) {
            getUiBridge().changeUri(null);

        } else if (searchQuery.getUri() != null) {
            sendSearchRequest(searchQuery.getUri());

        } else if (query == null) {
            getUiBridge().changeUri(null);

        } else {
            sendSearchRequest(query);
        }
    }

    /**
     * Only the first emitted result is taken. subscribeOn runs the service call on the IO
     * scheduler and observeOn delivers the callbacks on the main thread. When there is no usable
     * payload URI, the fragment falls back to its default search for the same keyword, and errors
     * are only logged.
     */
    private void sendSearchRequest(@NonNull final String searchQuery) {
        mSearchService.searchByKeyword(searchQuery)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .first().subscribe(new Action1<SearchResult>() {
                    @Override
                    public void call(SearchResult searchResult) {
                        // UI work is skipped if the fragment is no longer resumed by the time the
                        // result arrives.
                        if (mFragment.isResumed()) {
                            if (searchResult != null && searchResult.getPayloadUri() != null) {
                                loadSearchResult(searchResult);

                            } else {
                                mFragment.loadDefaultSearch(searchQuery);
                            }
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log.debug("search request error", throwable);
                    }
                });
    }

    /**
     * The community view is shown and the web view hidden while the image is searched. A result
     * with no payload URI changes nothing further, while an error offers the poor-image dialog if
     * the fragment is still resumed.
     */
    public void sendSearchRequest(@NonNull Uri imageUri) {
        log.debug("Loading image query: {}", imageUri);
        CommunityFragment.UiBridge ui = mFragment.getUiBridge();
        ui.setCommunityViewVisibility(View.VISIBLE);
        ui.setWebViewVisibility(View.INVISIBLE);
        mSearchService.searchByImage(imageUri)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .first().subscribe(new Action1<SearchResult>() {
                    @Override
                    public void call(SearchResult searchResult) {
                        if (mFragment.isResumed()) {
                            if (searchResult != null && searchResult.getPayloadUri() != null) {
                                loadSearchResult(searchResult);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mFragment.isResumed()) {
                            showBadImageDialog();
                        }
                    }
                });
    }

    private void showNoCameraDialog() {
        mFragment.buildDialog()
                .setMessage(R.string.error_message_no_camera)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void startCamera() {
        CameraActivity.startForImageOrScanResults(mFragment, REQUEST_CODE_CAMERA);
    }

    private void showBadImageDialog() {
        mFragment.buildDialog()
                .setMessage(R.string.error_message_poor_image_quality)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCamera();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onCameraImageAvailable(@NonNull Uri imageUri) {
        // Both camera callbacks hand their outcome to MainActivity through a new intent started
        // from the injected context, rather than loading it in this fragment.
        mContext.startActivity(MainActivity.getSearchIntent(mContext, imageUri));
    }

    @Override
    public void onCameraScanResults(@NonNull List<ScanResult> scanResults) {
        mContext.startActivity(MainActivity.getScanResultIntent(mContext, scanResults));
    }
}
