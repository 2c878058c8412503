/*
 * Builds the Picasso image loader for the IQKitScope graph. A context-based LruCache becomes its
 * memory cache, and an OkHttpDownloader over the injected OkHttpClient becomes its downloader, so
 * images are fetched through that client.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import lombok.NonNull;

@Module
public class PicassoModule {

    @Provides
    @IQKitScope
    Cache provideCache(@NonNull Context context) {
        return new LruCache(context);
    }

    @Provides
    @IQKitScope
    Downloader provideDownloader(@NonNull OkHttpClient httpClient) {
        return new OkHttpDownloader(httpClient);
    }

    @Provides
    @IQKitScope
    Picasso providePicasso(@NonNull Context context, @NonNull Downloader downloader, @NonNull Cache cache) {
        return new Picasso.Builder(context)
                .memoryCache(cache)
                .downloader(downloader)
                .build();
    }
}
