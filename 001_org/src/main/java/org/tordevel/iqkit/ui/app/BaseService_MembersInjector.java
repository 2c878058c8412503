/*
 * Assigns a BaseService's mBus from a Provider<Bus>: injectMembers calls get() on the provider
 * kept since construction, while the static injectMBus takes the provider as an argument.
 */
package org.tordevel.iqkit.ui.app;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseService_MembersInjector implements MembersInjector<BaseService> {
  private final Provider<Bus> mBusProvider;

  public BaseService_MembersInjector(Provider<Bus> mBusProvider) {  
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<BaseService> create(Provider<Bus> mBusProvider) {
    return new BaseService_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(BaseService instance) {
    // A null target fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBus = mBusProvider.get();
  }

  public static void injectMBus(BaseService instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }
}
