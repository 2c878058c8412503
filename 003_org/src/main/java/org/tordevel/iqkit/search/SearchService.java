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
 * Calls the {@link TordevelService} to get search results based on a keyword, an
 * image, or a barcode.
 */
public class SearchService {

    private static final Logger log = LoggerFactory.getLogger(SearchService.class);

    @NonNull
    private final TordevelService mTordevelService;

    @NonNull
    private final Normalizer mNormalizer;


    /**
     * Null dependencies are rejected at construction, so the methods below use both fields without
     * checks.
     */
    @Inject
    public SearchService(@NonNull TordevelService tordevelService,
                         @NonNull Normalizer normalizer) {
        if (tordevelService == null) throw new NullPointerException("tordevelService");
        if (normalizer == null) throw new NullPointerException("normalizer");

        this.mTordevelService = tordevelService;
        this.mNormalizer = normalizer;
    }


    /**
     * Run a search with a keyword.
     * @param keyword Keyword to be sent to the {@link TordevelService}.
     * @return Search result.
     */
    public Observable<SearchResult> searchByKeyword(String keyword) {
        // The keyword is passed through exactly as given, with no trimming or empty check.
        return mTordevelService.searchByKeyword(keyword);
    }


    /**
     * Run a search with an image.
     * @param image Image to be sent to the {@link TordevelService}.
     * @return Search result.
     */
    public Observable<SearchResult> searchByImage(TypedFile image) {
        return mTordevelService.searchByImage(image);
    }


    /**
     * Run a search with a barcode string.
     * @param barcode Barcode string to be sent to the {@link TordevelService}.
     * @return Search result.
     */
    public Observable<SearchResult> searchByBarcode(String barcode) {
        return mTordevelService.searchByBarcode(barcode);
    }


    /**
     * Normalization is delegated to ServiceUtils with the injected normalizer; the result type is
     * what searchByImage takes.
     */
    public Observable<TypedFile> normalizeImage(Uri imageUri) {
        return ServiceUtils.normalizeImage(imageUri, mNormalizer);
    }
}
