/*
 * Sets the injected fields of a ChannelsFragment. It first runs the BaseFragment injector on the
 * same instance, then assigns mBus and mChannelStoreSet from their providers. Both values come
 * from the providers at the moment injectMembers is called.
 */
package org.tordevel.iqkit.ui.channels;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.ui.BaseFragment;

public final class ChannelsFragment_MembersInjector implements MembersInjector<ChannelsFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<Bus> mBusProvider;
  private final Provider<ChannelStoreSet> mChannelStoreSetProvider;

  public ChannelsFragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector, 
      Provider<Bus> mBusProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider) {  
    // These asserts only run when Java assertions are enabled; otherwise null providers are
    // accepted here.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mChannelStoreSetProvider != null;
    this.mChannelStoreSetProvider = mChannelStoreSetProvider;
  }

  @Override
  public void injectMembers(ChannelsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass members are filled first, before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.mBus = mBusProvider.get();
    instance.mChannelStoreSet = mChannelStoreSetProvider.get();
  }

  /**
   * Static factory that builds the injector from the same three dependencies as the constructor.
   */
  public static MembersInjector<ChannelsFragment> create(MembersInjector<BaseFragment> supertypeInjector, 
      Provider<Bus> mBusProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider) {
    return new ChannelsFragment_MembersInjector(supertypeInjector, mBusProvider, mChannelStoreSetProvider);
  }
}
