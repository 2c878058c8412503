/*
 * A Dagger factory: each get() builds a new NewsService from the TordevelService the provider
 * returns at that moment, so this factory caches nothing.
 */
package org.tordevel.iqkit.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsService_Factory implements Factory<NewsService> {
  private final Provider<TordevelService> tordevelServiceProvider;

  public NewsService_Factory(Provider<TordevelService> tordevelServiceProvider) {  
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
