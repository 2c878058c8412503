/*
 * Fills the injectable fields of a SelectChannelsFragment for Dagger. Base-class members are
 * injected first through the supertype injector. Then mBus and mChannelStoreSet each take a get()
 * from their Provider.
 */
package org.tordevel.iqkit.ui.channels;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.ui.BaseFragment;

public final class SelectChannelsFragment_MembersInjector
    implements MembersInjector<SelectChannelsFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<Bus> mBusProvider;
  private final Provider<ChannelStoreSet> mChannelStoreSetProvider;

  public SelectChannelsFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider) {
    // These null checks run only when Java assertions are enabled. Without them, a null argument
    // fails later inside injectMembers instead.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mChannelStoreSetProvider != null;
    this.mChannelStoreSetProvider = mChannelStoreSetProvider;
  }

  @Override
  public void injectMembers(SelectChannelsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype goes first, so whatever BaseFragment receives is set before this class's own
    // fields.
    supertypeInjector.injectMembers(instance);
    instance.mBus = mBusProvider.get();
    instance.mChannelStoreSet = mChannelStoreSetProvider.get();
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<SelectChannelsFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider) {
    return new SelectChannelsFragment_MembersInjector(
        supertypeInjector, mBusProvider, mChannelStoreSetProvider);
  }
}
