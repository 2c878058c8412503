/*
 * Exposes OkHttpModule.provideCookieStore as a Factory. Each get() fetches a Context from its
 * provider, and the module wraps that context's application context in a new
 * PersistentCookieStore. A null result raises a NullPointerException with the fixed message.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieStore;

import javax.inject.Provider;

public final class OkHttpModule_ProvideCookieStoreFactory implements Factory<CookieStore> {
  private final OkHttpModule module;
  private final Provider<Context> contextProvider;

  public OkHttpModule_ProvideCookieStoreFactory(
      OkHttpModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CookieStore get() {
    return Preconditions.checkNotNull(
        module.provideCookieStore(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CookieStore> create(
      OkHttpModule module, Provider<Context> contextProvider) {
    return new OkHttpModule_ProvideCookieStoreFactory(module, contextProvider);
  }
}
