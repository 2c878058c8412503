/*
 * Fills BaseFragment's five injectable fields. The constructor keeps a provider for each field
 * plus an injector for the Fragment superclass. injectMembers rejects a null target, runs the
 * superclass injector, then assigns each field from its provider's get(), and create only wraps
 * the constructor. The assignments work because the fields are package-private and this class
 * shares their package.
 */
package org.tordevel.iqkit.ui;

import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.channels.ChannelStoreSet;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<Bus> mBusProvider;
  private final Provider<Toasts> mToastsProvider;
  private final Provider<Alerts> mAlertsProvider;
  private final Provider<ChannelStoreSet> mChannelStoreSetProvider;
  private final Provider<UriHandler> mUriHandlerProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider,
      Provider<UriHandler> mUriHandlerProvider) {
    // Null providers are caught here only when assertions are enabled at runtime.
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
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Running the superclass injector first keeps inherited fields set before this class's own
    // assignments.
    supertypeInjector.injectMembers(instance);
    // Each assignment calls get() anew, so whether two fragments share an instance depends on how
    // each provider is scoped.
    instance.mBus = mBusProvider.get();
    instance.mToasts = mToastsProvider.get();
    instance.mAlerts = mAlertsProvider.get();
    instance.mChannelStoreSet = mChannelStoreSetProvider.get();
    instance.mUriHandler = mUriHandlerProvider.get();
  }

  public static MembersInjector<BaseFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider,
      Provider<UriHandler> mUriHandlerProvider) {
    return new BaseFragment_MembersInjector(
        supertypeInjector,
        mBusProvider,
        mToastsProvider,
        mAlertsProvider,
        mChannelStoreSetProvider,
        mUriHandlerProvider);
  }
}
