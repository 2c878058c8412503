/*
 * Supplies Picasso's Downloader by pulling an OkHttpClient from its provider and passing it to
 * PicassoModule.provideDownloader on every get(). The factory keeps no instance itself, so each
 * call yields a new OkHttpDownloader around whatever client the provider returns.
 */
package org.tordevel.iqkit.injection;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Downloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PicassoModule_ProvideDownloaderFactory implements Factory<Downloader> {
  private final PicassoModule module;
  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * The null checks run only when assertions are enabled, so a null provider otherwise surfaces
   * later as a NullPointerException in get().
   */
  public PicassoModule_ProvideDownloaderFactory(PicassoModule module, Provider<OkHttpClient> httpClientProvider) {  
    assert module != null;
    this.module = module;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override 
  public Downloader get() {  
    // A null downloader from the module is rejected with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
    module.provideDownloader(httpClientProvider.get()), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Downloader> create(PicassoModule module, Provider<OkHttpClient> httpClientProvider) {  
    return new PicassoModule_ProvideDownloaderFactory(module, httpClientProvider);
  }

}
