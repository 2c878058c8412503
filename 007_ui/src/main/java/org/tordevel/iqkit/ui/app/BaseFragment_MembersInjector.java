/*
 * Fills a BaseFragment's five injected fields from their providers. It first runs the TabFragment
 * injector, so inherited members are set before this class's own. Every injectMembers call asks
 * each provider again, so whether instances are shared depends on how those providers are scoped.
 */
package org.tordevel.iqkit.ui.app;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.ui.UriHandler;
import org.tordevel.iqkit.ui.tab.TabFragment;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final MembersInjector<TabFragment> supertypeInjector;
  private final Provider<Bus> mBusProvider;
  private final Provider<Toasts> mToastsProvider;
  private final Provider<Alerts> mAlertsProvider;
  private final Provider<ChannelStoreSet> mChannelStoreSetProvider;
  private final Provider<UriHandler> mUriHandlerProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<TabFragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider,
      Provider<UriHandler> mUriHandlerProvider) {  
    // These checks only run when assertions are enabled. Without them, a null provider is only
    // noticed when injection dereferences it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mToastsProvider != null;
    this.mToastsProvider = mToastsProvider;
    assert mAlertsProvider != null;
    this.mAlertsProvider = mAlertsProvider;
    assert mChannelStoreSetProvider != null;
    this.mChannelStoreSetProvider = mChannelStoreSetProvider;
    assert mUriHandlerProvider != null;
    this.mUriHandlerProvider = mUriHandlerProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // A null instance is rejected before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, then this class's fields in declaration order.
    supertypeInjector.injectMembers(instance);
    instance.mBus = this.mBusProvider.get();
    instance.mToasts = this.mToastsProvider.get();
    instance.mAlerts = this.mAlertsProvider.get();
    instance.mChannelStoreSet = this.mChannelStoreSetProvider.get();
    instance.mUriHandler = this.mUriHandlerProvider.get();
  }

  /**
   * Static factory with the same arguments as the constructor, returning the instance as the
   * MembersInjector interface type.
   */
  public static MembersInjector<BaseFragment> create(
      MembersInjector<TabFragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider,
      Provider<UriHandler> mUriHandlerProvider) {  
    return new BaseFragment_MembersInjector(supertypeInjector, mBusProvider, mToastsProvider, mAlertsProvider, mChannelStoreSetProvider, mUriHandlerProvider);
  }
}
