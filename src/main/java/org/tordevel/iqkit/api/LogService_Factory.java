/*
 * A Dagger factory: each get() builds a new LogService from the TordevelService the provider
 * returns at that moment, so this factory caches nothing.
 */
package org.tordevel.iqkit.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogService_Factory implements Factory<LogService> {
  private final Provider<TordevelService> tordevelServiceProvider;

  public LogService_Factory(Provider<TordevelService> tordevelServiceProvider) {  
	assert tordevelServiceProvider != null;
	this.tordevelServiceProvider = tordevelServiceProvider;
  }

  @Override
  public LogService get() {  
	return new LogService(tordevelServiceProvider.get());
  }

  public static Factory<LogService> create(Provider<TordevelService> tordevelServiceProvider) {  
	return new LogService_Factory(tordevelServiceProvider);
  }
}
