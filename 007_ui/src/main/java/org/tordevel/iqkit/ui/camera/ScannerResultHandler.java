/*
 * Callback for scanner outcomes: a search result that may be null, a non-null list of scan
 * results, or an error.
 */
package org.tordevel.iqkit.ui.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.tordevel.iqkit.model.SearchResult;

public interface ScannerResultHandler {

	void onSearchResult(@Nullable SearchResult searchResult);

	void onScanResults(@NonNull List<ScanResult> scanResults);

	void onError(Throwable throwable);

}
