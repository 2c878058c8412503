/*
 * Dagger factory that builds a new WalletService on every get call, taking the TordevelService
 * from the supplied provider at that moment; create is the static way to obtain one.
 */
package org.tordevel.iqkit.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WalletService_Factory implements Factory<WalletService> {
  private final Provider<TordevelService> tordevelServiceProvider;

  public WalletService_Factory(Provider<TordevelService> tordevelServiceProvider) {  
    // The assert only checks the provider when JVM assertions are enabled.
    assert tordevelServiceProvider != null;
    this.tordevelServiceProvider = tordevelServiceProvider;
  }

  @Override
  public WalletService get() {    
    return new WalletService(tordevelServiceProvider.get());
  }

  public static Factory<WalletService> create(Provider<TordevelService> tordevelServiceProvider) {    
    return new WalletService_Factory(tordevelServiceProvider);
  }
}
