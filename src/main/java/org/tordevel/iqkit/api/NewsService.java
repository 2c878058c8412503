/*
 * Wraps the news endpoint so that callers receive news items one by one instead of as a single
 * list.
 */
package org.tordevel.iqkit.api;

import java.util.List;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.model.NewsItem;

import rx.Observable;
import rx.functions.Func1;

public class NewsService {

    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 320;

    @NonNull
    private final TordevelService mTordevelService;

    @Inject
    public NewsService(@NonNull TordevelService service) {
        if (service == null) throw new NullPointerException("tordevelService");
        mTordevelService = service;
    }

    @NonNull
    public Observable<NewsItem> getNewsItems(int width, int height) {
        // flatMap turns the one list emission into one emission per item, in list order, and
        // completes after the last item.
        return mTordevelService.getNewsItems(width, height)
                .flatMap(new Func1<List<NewsItem>, Observable<NewsItem>>() {
                    @Override
                    public Observable<NewsItem> call(List<NewsItem> newsItems) {
                        return Observable.from(newsItems);
                    }
                });
    }

    @NonNull
    public Observable<NewsItem> getNewsItems() {
        // Falls back to a 320 by 320 preview size.
        return getNewsItems(DEFAULT_WIDTH, DEFAULT_HEIGHT);

    }
}
