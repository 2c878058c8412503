/*
 * Holds only the two collaborators injected at construction, so instances keep no per-call state
 * and each method is a single delegation. Callers get whatever scheduling and error behaviour the
 * returned Observables carry.
 */
package org.tordevel.iqkit.search;

import android.net.Uri;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.util.ServiceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.mime.TypedFile;

import rx.Observable;

/**
 * Facade over TordevelService: each search returns the service's Observable as is, and image
 * normalization uses the injected Normalizer.
 */
public class SearchService {

    private static final Logger log = LoggerFactory.getLogger(SearchService.class);

    @NonNull
    private final TordevelService mTordevelService;

    @NonNull
    private final Normalizer mNormalizer;

    @Inject
    public SearchService(@NonNull TordevelService tordevelService, @NonNull Normalizer normalizer) {
        mTordevelService = tordevelService;
        mNormalizer = normalizer;
    }

    @NonNull
    public Observable<SearchResult> searchByKeyword(String keyword) {
        return mTordevelService.searchByKeyword(keyword);
    }

    @NonNull
    public Observable<SearchResult> searchByImage(TypedFile typedFile) {
        return mTordevelService.searchByImage(typedFile);
    }

    @NonNull
    public Observable<SearchResult> searchByBarcode(String barcode) {
        return mTordevelService.searchByBarcode(barcode);
    }

    /**
     * Turns an image Uri into an Observable of TypedFile, the same type searchByImage takes.
     */
    @NonNull
    public Observable<TypedFile> normalizeImage(Uri imageUri) {
        return ServiceUtils.normalizeImage(imageUri, mNormalizer);
    }
}
