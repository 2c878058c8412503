/*
 * Builds a new SearchService on every get, pulling a TordevelService and a Normalizer from their
 * providers at that moment, so any sharing of instances depends on those providers.
 */
package org.tordevel.iqkit.search;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.api.TordevelService;

public final class SearchService_Factory implements Factory<SearchService> {
  private final Provider<TordevelService> tordevelServiceProvider;
  private final Provider<Normalizer> normalizerProvider;

  public SearchService_Factory(Provider<TordevelService> tordevelServiceProvider, Provider<Normalizer> normalizerProvider) {
    // The null checks here are Java asserts and run only when assertions are enabled.
    assert tordevelServiceProvider != null;
    this.tordevelServiceProvider = tordevelServiceProvider;
    assert normalizerProvider != null;
    this.normalizerProvider = normalizerProvider;
  }

  @Override public SearchService get() {
    return new SearchService(tordevelServiceProvider.get(), normalizerProvider.get());
  }

  public static Factory<SearchService> create(Provider<TordevelService> tordevelServiceProvider, Provider<Normalizer> normalizerProvider) {
    return new SearchService_Factory(tordevelServiceProvider, normalizerProvider);
  }
}
