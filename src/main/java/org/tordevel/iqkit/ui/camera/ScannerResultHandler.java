/*
 * Callback for a scan's outcome: either a search result, which may be null, or the exception that
 * ended the scan.
 */
package org.tordevel.iqkit.ui.camera;

import android.support.annotation.Nullable;

import org.tordevel.iqkit.model.SearchResult;

public interface ScannerResultHandler {

    void onSearchResult(@Nullable SearchResult result);

    void onError(Throwable exception);

}
