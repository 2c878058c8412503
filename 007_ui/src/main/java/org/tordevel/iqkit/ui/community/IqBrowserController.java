/*
 * Drives the search and social sections of the community screen. Pressing the main button opens
 * the scanner, or shows a dialog when the device has no camera. Scanner results arrive through
 * onActivityResult and are loaded by a handler. When a channel loads, the current query is routed
 * to image search if it carries a URI, and to keyword search otherwise. Both searches run on an IO
 * thread and deliver their first result on the main thread. A result is applied only while the
 * fragment is resumed: its keyword goes into the search bar and its payload URI into the view.
 */
package org.tordevel.iqkit.ui.community;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.List;

import javax.inject.Inject;

import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.camera.ScanResult;
import org.tordevel.iqkit.ui.camera.ScannerActivity;
import org.tordevel.iqkit.ui.camera.ScannerResultHandler;
import org.tordevel.iqkit.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IqBrowserController extends IqBaseController {
    private static final Logger log = LoggerFactory.getLogger(IqBrowserController.class);
    private static final String KEY_VIEW_MODE = "viewMode";

    private ErrorHandler mErrorHandler;
    private SearchService mSearchService;
    @lombok.NonNull
    private Context mContext;

    /**
     * Only onSearchResult acts. Scan lists and errors are ignored, and a null search result leaves
     * the view unchanged.
     */
    private ScannerResultHandler mScannerHandler = new ScannerResultHandler() {
        @Override
        public void onScanResults(@NonNull List<ScanResult> scanResults) {
        }

        @Override
        public void onSearchResult(@Nullable SearchResult searchResult) {
            if (searchResult != null) {
                loadSearchResult(searchResult);
            }
        }

        @Override
        public void onError(Throwable e) {
        }

    };

    @Inject
    public IqBrowserController(@lombok.NonNull Context context, @lombok.NonNull ErrorHandler errorHandler, @lombok.NonNull SearchService searchService) {
        mErrorHandler = errorHandler;
        mSearchService = searchService;
        mContext = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on, with mScannerHandler, for ScannerActivity to
        // interpret.
        ScannerActivity.handleScannerResult(requestCode, resultCode, data, mScannerHandler);
    }

    @Override
    public void onMainButtonClick(CommunityButtonView buttonView) {
        // With zero cameras the scanner is never launched, and the user gets a dialog instead.
        if (Camera.getNumberOfCameras() > 0) {
            startCamera();
        } else {
            showNoCameraDialog();
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean canHandleSection(@lombok.NonNull CommunitySection section) {
        // Only SEARCH and SOCIAL are accepted; every other section returns false.
        if (section == CommunitySection.SEARCH || section == CommunitySection.SOCIAL) {
            return true;
        }

        return false;
    }

    @Nullable
    private FragmentActivity getActivity() {
        return mFragment.getActivity();
    }

    public void loadSearchResult(@lombok.NonNull SearchResult searchResult) {
        CommunityFragment.UiBridge ui = mFragment.getUiBridge();

        final Uri uri = searchResult.getPayloadUri();
        final String keyword = searchResult.getSearchbarTitle();
        // The search bar is expanded, unfocused and filled only when the result has a non-empty
        // keyword. The URI is changed in either case, even when it is null.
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
        // This is computed before the null check, so getStringQuery can receive a null search
        // query.
        final String query = CommunitySearch.getStringQuery(searchQuery);

        log.trace("Loading IQ query '{}'", searchQuery);
        // There are four outcomes. With no query, the URI is cleared. A query carrying a URI goes
        // to image search. Otherwise a non-null string goes to keyword search, and a null string
        // also clears the URI.
        if (searchQuery == null) {
            getUiBridge().changeUri(null);
        } else {
            if (searchQuery.getUri() != null) {
                sendSearchRequest(searchQuery.getUri());
            } else {
                if (query == null) {
                    getUiBridge().changeUri(null);
                } else {
                    sendSearchRequest(query);
                }
            }
        }
    }

    private void sendSearchRequest(@lombok.NonNull final String searchQuery) {
        // first() takes a single emission. Results that arrive after the fragment has left the
        // resumed state are dropped. A null result, or one with no payload URI, falls back to
        // loadDefaultSearch with the same keyword. Errors are only logged.
        mSearchService.searchByKeyword(searchQuery)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .first()
                .subscribe(searchResult -> {
                    if (mFragment.isResumed()) {
                        if (searchResult == null || searchResult.getPayloadUri() == null) {
                            mFragment.loadDefaultSearch(searchQuery);
                        } else {
                            loadSearchResult(searchResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log.debug("search request error", throwable);
                    }
                });
    }

    public void sendSearchRequest(@lombok.NonNull Uri imageUri) {
        log.debug("Loading image query: {}", imageUri);
        CommunityFragment.UiBridge ui = mFragment.getUiBridge();
        // The community view is shown and the web view hidden before the request starts, so that
        // layout stays on screen while the search is waiting.
        ui.setCommunityViewVisibility(View.VISIBLE);
        ui.setWebViewVisibility(View.INVISIBLE);

        mSearchService.searchByImage(imageUri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .first()
                .subscribe(searchResult -> {
                    // Unlike keyword search, there is no fallback here: a result without a payload
                    // URI leaves the view as it is. Errors raise the bad-image dialog, but only
                    // while the fragment is resumed.
                    if (mFragment.isResumed() && (searchResult != null && searchResult.getPayloadUri() != null)) {
                        loadSearchResult(searchResult);
                    }
                }, throwable -> {
                    if (mFragment.isResumed()) {
                        showBadImageDialog();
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
        ScannerActivity.start(getActivity());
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
}
