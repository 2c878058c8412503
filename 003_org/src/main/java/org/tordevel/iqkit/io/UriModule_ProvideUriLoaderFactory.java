/*
 * Supplies UriLoader instances to a Dagger graph by calling UriModule.provideUriLoader with a
 * Context and an OkHttpClient taken from their providers on each get call. The static create
 * method wraps the module and both providers into this factory.
 */
package org.tordevel.iqkit.io;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UriModule_ProvideUriLoaderFactory implements Factory<UriLoader> {
  private final UriModule module;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClient> httpClientProvider;

  public UriModule_ProvideUriLoaderFactory(
      UriModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> httpClientProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null argument is stored
    // as is and fails later in get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public UriLoader get() {
    // Both providers are asked again on every call, so whether inputs are shared depends on them
    // and the module, not on this factory.
    UriLoader provided = module.provideUriLoader(contextProvider.get(), httpClientProvider.get());
    // A null from the module fails here at once instead of reaching code that asked for a
    // UriLoader.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UriLoader> create(
      UriModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> httpClientProvider) {
    return new UriModule_ProvideUriLoaderFactory(module, contextProvider, httpClientProvider);
  }
}
