/*
 * Dagger factory that gets the Picasso instance from PicassoModule.providePicasso, passing it a
 * context, a Downloader and Picasso's own memory Cache type rather than the OkHttp Cache of the
 * same simple name. Each get() resolves the three providers in argument order and calls the module
 * method again. A null return becomes a NullPointerException.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PicassoModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final PicassoModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Downloader> downloaderProvider;
  private final Provider<Cache> cacheProvider;

  /**
   * Stores the providers without resolving them, so none of the dependencies is built until get()
   * is called.
   */
  public PicassoModule_ProvidePicassoFactory(
      PicassoModule module,
      Provider<Context> contextProvider,
      Provider<Downloader> downloaderProvider,
      Provider<Cache> cacheProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert downloaderProvider != null;
    this.downloaderProvider = downloaderProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public Picasso get() {
    Picasso provided = module.providePicasso(contextProvider.get(), downloaderProvider.get(), cacheProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Picasso> create(
      PicassoModule module,
      Provider<Context> contextProvider,
      Provider<Downloader> downloaderProvider,
      Provider<Cache> cacheProvider) {
    return new PicassoModule_ProvidePicassoFactory(module, contextProvider, downloaderProvider, cacheProvider);
  }
}
