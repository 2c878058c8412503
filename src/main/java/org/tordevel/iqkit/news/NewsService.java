/*
 * Gets news items from TordevelService as one list and turns it into an observable that emits each
 * item on its own. Callers can give image dimensions or use the 320×320 default.
 */
package org.tordevel.iqkit.news;

import java.util.List;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.model.NewsItem;

import rx.Observable;
import rx.functions.Func1;

public class NewsService {

    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 320;

    private final @NonNull TordevelService mTordevelService;

    @Inject
    public NewsService(@NonNull TordevelService tordevelService) {
        mTordevelService = tordevelService;
    }

    /**
     * Asks the API for all news items and emits them one by one.
     */
    @NonNull
    public Observable<NewsItem> getNewsItems(int imageWidth, int imageHeight) {
        // flatMap replaces each emitted list with its items, so a three-item list yields three
        // onNext calls and an empty list emits none.
        return mTordevelService.getNewsItems(imageWidth, imageHeight)
            .flatMap(new Func1<List<NewsItem>, Observable<NewsItem>>() {
                @Override
                public Observable<NewsItem> call(List<NewsItem> newsItems) {
                    return Observable.from(newsItems);
                }
            });
    }

    @NonNull
    public Observable<NewsItem> getNewsItems() {
        // Both dimensions fall back to 320.
        return getNewsItems(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }


}
