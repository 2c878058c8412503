/*
 * Dagger Factory for Picasso. get() pulls a Context, Downloader and memory Cache from its
 * providers and hands them to PicassoModule.providePicasso. Each call builds a new Picasso, so
 * single-instance behaviour depends on how this factory is wrapped.
 */
package org.tordevel.iqkit;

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
   * The asserts only run with Java assertions enabled; otherwise a null provider surfaces as a
   * NullPointerException on the first get().
   */
  public PicassoModule_ProvidePicassoFactory(PicassoModule module, Provider<Context> contextProvider, Provider<Downloader> downloaderProvider, Provider<Cache> cacheProvider) {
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
    // providePicasso is not marked nullable, so a null result is rejected here at once.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Picasso> create(PicassoModule module, Provider<Context> contextProvider, Provider<Downloader> downloaderProvider, Provider<Cache> cacheProvider) {
    return new PicassoModule_ProvidePicassoFactory(module, contextProvider, downloaderProvider, cacheProvider);
  }
}
