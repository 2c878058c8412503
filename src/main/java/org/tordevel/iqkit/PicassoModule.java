/*
 * Sets up the singleton Picasso image loader. It uses an in-memory LRU cache built from the
 * Context and a downloader that fetches through the shared OkHttpClient, so images use the same
 * timeouts and any disk cache as the REST calls.
 */
package org.tordevel.iqkit;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import lombok.NonNull;

@Module
public class PicassoModule {

  /**
   * This is Picasso's memory Cache type, distinct from the OkHttp Cache bound in OkHttpModule, so
   * the two provideCache methods bind different keys.
   */
  @Provides @Singleton Cache provideCache(@NonNull Context context) {
    return new LruCache(context);
  }

  @Provides @Singleton Downloader provideDownloader(@NonNull OkHttpClient httpClient) {
    return new OkHttpDownloader(httpClient);
  }

  @Provides @Singleton Picasso providePicasso(
      @NonNull Context context, @NonNull Downloader downloader, @NonNull Cache cache) {
    return new Picasso.Builder(context)
      .memoryCache(cache)
      .downloader(downloader)
      .build();
  }

}
