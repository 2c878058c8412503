/*
 * Supplies the shared OkHttp client. A disk cache under the app cache directory is created if
 * possible, and the client is configured with it and with fixed timeouts; RetrofitModule and
 * PicassoModule both wrap this same client.
 */
package org.tordevel.iqkit;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.inject.Singleton;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Module
public class OkHttpModule {

  private static final Logger log = LoggerFactory.getLogger(OkHttpModule.class);

  /**
   * 100 * 1024 * 1024 = 104,857,600 bytes, the most the disk cache may hold.
   */
  private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024; // 100 MiB

  @Provides @Singleton @Nullable Cache provideCache(@NonNull Context context) {
    try {
      return new Cache(new File(context.getCacheDir(), "okhttp-cache"), MAX_CACHE_SIZE);
    } catch (Exception e) {
      log.error("Error creating HTTP cache", e);
    }
    return null;
  }

  @Provides @Singleton OkHttpClient provideOkHttpClient(@Nullable Cache cache) {
    OkHttpClient httpClient = new OkHttpClient();
    if (cache != null) {
      httpClient.setCache(cache);
    }
    // Connect may take up to one minute, and reads and writes up to 30 seconds each.
    httpClient.setConnectTimeout(1, TimeUnit.MINUTES);
    httpClient.setReadTimeout(30, TimeUnit.SECONDS);
    httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
    return httpClient;
  }
}
