/*
 * Dagger factory that builds a new ChannelUpdater on every get call, taking the Bus,
 * ChannelService and ChannelStoreSet from their providers. Since ChannelUpdater registers on the
 * bus and starts a fetch in its constructor, each get call does both.
 */
package org.tordevel.iqkit.channels;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelUpdater_Factory implements Factory<ChannelUpdater> {
  private final Provider<Bus> busProvider;
  private final Provider<ChannelService> channelServiceProvider;
  private final Provider<ChannelStoreSet> channelStoreSetProvider;

  public ChannelUpdater_Factory(Provider<Bus> busProvider, Provider<ChannelService> channelServiceProvider, Provider<ChannelStoreSet> channelStoreSetProvider) {  
    // These null checks run only when assertions are enabled.
    assert busProvider != null;
    this.busProvider = busProvider;
    assert channelServiceProvider != null;
    this.channelServiceProvider = channelServiceProvider;
    assert channelStoreSetProvider != null;
    this.channelStoreSetProvider = channelStoreSetProvider;
  }

  @Override
  public ChannelUpdater get() {  
    return new ChannelUpdater(busProvider.get(), channelServiceProvider.get(), channelStoreSetProvider.get());
  }

  public static Factory<ChannelUpdater> create(Provider<Bus> busProvider, Provider<ChannelService> channelServiceProvider, Provider<ChannelStoreSet> channelStoreSetProvider) {  
    return new ChannelUpdater_Factory(busProvider, channelServiceProvider, channelStoreSetProvider);
  }
}
