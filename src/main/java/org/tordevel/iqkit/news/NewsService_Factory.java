/*
 * Makes a new NewsService on each get() call from a TordevelService taken from the provider at
 * that moment; create() just wraps the constructor.
 */
package org.tordevel.iqkit.news;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.api.TordevelService;

public final class NewsService_Factory implements Factory<NewsService> {
  private final Provider<TordevelService> tordevelServiceProvider;

  public NewsService_Factory(Provider<TordevelService> tordevelServiceProvider) {  
    // Only checked when assertions are enabled; otherwise a null provider fails later in get().
    assert tordevelServiceProvider != null;
    this.tordevelServiceProvider = tordevelServiceProvider;
  }

  @Override
  public NewsService get() {  
    return new NewsService(tordevelServiceProvider.get());
  }

  public static Factory<NewsService> create(Provider<TordevelService> tordevelServiceProvider) {  
    return new NewsService_Factory(tordevelServiceProvider);
  }
}
