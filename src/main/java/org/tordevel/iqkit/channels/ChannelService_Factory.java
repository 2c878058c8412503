/*
 * Dagger factory that builds a new ChannelService on every get call, taking the TordevelService
 * from its provider each time.
 */
package org.tordevel.iqkit.channels;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.api.TordevelService;

public final class ChannelService_Factory implements Factory<ChannelService> {
  private final Provider<TordevelService> tordevelServiceProvider;

  public ChannelService_Factory(Provider<TordevelService> tordevelServiceProvider) {  
    // Checked only when assertions are enabled.
    assert tordevelServiceProvider != null;
    this.tordevelServiceProvider = tordevelServiceProvider;
  }

  @Override
  public ChannelService get() {  
    return new ChannelService(tordevelServiceProvider.get());
  }

  public static Factory<ChannelService> create(Provider<TordevelService> tordevelServiceProvider) {  
    return new ChannelService_Factory(tordevelServiceProvider);
  }
}
