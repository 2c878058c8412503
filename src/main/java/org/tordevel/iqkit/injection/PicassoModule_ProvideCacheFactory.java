/*
 * Dagger Factory for the Picasso image Cache, a different type from the OkHttp Cache: each get
 * resolves a Context through contextProvider and passes it to PicassoModule.provideCache. A null
 * cache fails at once with a NullPointerException, and the constructor's null checks are asserts
 * that run only with assertions on.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;
import com.squareup.picasso.Cache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PicassoModule_ProvideCacheFactory implements Factory<Cache> {
  private final PicassoModule module;
  private final Provider<Context> contextProvider;

  public PicassoModule_ProvideCacheFactory(
      PicassoModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    return Preconditions.checkNotNull(
        module.provideCache(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(
      PicassoModule module, Provider<Context> contextProvider) {
    return new PicassoModule_ProvideCacheFactory(module, contextProvider);
  }
}
