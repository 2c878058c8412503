/*
 * Builds a LogoramaService for Dagger by taking a TordevelService and a UriLoader from their
 * providers on each get() call, so every call yields a new instance.
 */
package org.tordevel.iqkit.api;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.io.UriLoader;

public final class LogoramaService_Factory implements Factory<LogoramaService> {
  private final Provider<TordevelService> tordevelServiceProvider;
  private final Provider<UriLoader> uriLoaderProvider;

  /**
   * These asserts reject null providers only when Java assertions are enabled.
   */
  public LogoramaService_Factory(Provider<TordevelService> tordevelServiceProvider, Provider<UriLoader> uriLoaderProvider) {  
    assert tordevelServiceProvider != null;
    this.tordevelServiceProvider = tordevelServiceProvider;
    assert uriLoaderProvider != null;
    this.uriLoaderProvider = uriLoaderProvider;
  }

  @Override
  public LogoramaService get() {    
    return new LogoramaService(tordevelServiceProvider.get(), uriLoaderProvider.get());
  }

  public static Factory<LogoramaService> create(Provider<TordevelService> tordevelServiceProvider, Provider<UriLoader> uriLoaderProvider) {    
    return new LogoramaService_Factory(tordevelServiceProvider, uriLoaderProvider);
  }
}
