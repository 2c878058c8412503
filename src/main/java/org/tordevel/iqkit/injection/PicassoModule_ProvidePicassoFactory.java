/*
 * Supplies the Picasso instance by resolving the context, downloader and cache providers and
 * passing them to PicassoModule.providePicasso. They are resolved in that argument order on every
 * get(). Because the module builds a new Picasso each time, this class returns a distinct instance
 * per call and shares nothing between calls.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PicassoModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final PicassoModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Downloader> downloaderProvider;
  private final Provider<Cache> cacheProvider;

  /**
   * The assertions reject null arguments only when enabled. Otherwise a null provider is stored
   * and fails on the first get().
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
    // A null Picasso from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
    module.providePicasso(contextProvider.get(), downloaderProvider.get(), cacheProvider.get()), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(PicassoModule module, Provider<Context> contextProvider, Provider<Downloader> downloaderProvider, Provider<Cache> cacheProvider) {  
    return new PicassoModule_ProvidePicassoFactory(module, contextProvider, downloaderProvider, cacheProvider);
  }

}
