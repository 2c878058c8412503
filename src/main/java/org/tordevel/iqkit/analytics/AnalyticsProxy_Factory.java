/*
 * Builds an AnalyticsProxy for Dagger injection, taking a Bus from the provider on each get call,
 * so every call returns a new proxy.
 */
package org.tordevel.iqkit.analytics;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsProxy_Factory implements Factory<AnalyticsProxy> {
  private final Provider<Bus> busProvider;

  public AnalyticsProxy_Factory(Provider<Bus> busProvider) {  
    // This null check runs only when Java assertions are enabled.
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override public AnalyticsProxy get() {  
    return new AnalyticsProxy(busProvider.get());
  }

  public static Factory<AnalyticsProxy> create(Provider<Bus> busProvider) {  
    return new AnalyticsProxy_Factory(busProvider);
  }
}
