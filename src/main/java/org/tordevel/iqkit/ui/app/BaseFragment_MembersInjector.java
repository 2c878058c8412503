/*
 * Assigns the five injected fields of a BaseFragment from providers. The constructor and create
 * keep the providers in one fixed order. injectMembers calls get() on each and writes bus, toasts,
 * alerts, analytics proxy and URI handler in that order. Each static inject method sets a single
 * field from a provider the caller passes.
 */
package org.tordevel.iqkit.ui.app;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.ui.uri.UriHandler;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<Bus> mBusProvider;
  private final Provider<Toasts> mToastsProvider;
  private final Provider<Alerts> mAlertsProvider;
  private final Provider<AnalyticsProxy> mAnalyticsProxyProvider;
  private final Provider<UriHandler> mUriHandlerProvider;

  public BaseFragment_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<AnalyticsProxy> mAnalyticsProxyProvider,
      Provider<UriHandler> mUriHandlerProvider) {  
    // Checked only when the JVM runs with assertions enabled; otherwise a null provider is kept
    // and fails with a NullPointerException at injection time.
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mToastsProvider != null;
    this.mToastsProvider = mToastsProvider;
    assert mAlertsProvider != null;
    this.mAlertsProvider = mAlertsProvider;
    assert mAnalyticsProxyProvider != null;
    this.mAnalyticsProxyProvider = mAnalyticsProxyProvider;
    assert mUriHandlerProvider != null;
    this.mUriHandlerProvider = mUriHandlerProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<AnalyticsProxy> mAnalyticsProxyProvider,
      Provider<UriHandler> mUriHandlerProvider) {
    return new BaseFragment_MembersInjector(mBusProvider, mToastsProvider, mAlertsProvider, mAnalyticsProxyProvider, mUriHandlerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks every provider anew; whether fragments share an object depends on the
    // provider.
    instance.mBus = mBusProvider.get();
    instance.mToasts = mToastsProvider.get();
    instance.mAlerts = mAlertsProvider.get();
    instance.mAnalyticsProxy = mAnalyticsProxyProvider.get();
    instance.mUriHandler = mUriHandlerProvider.get();
  }

  /**
   * Unlike injectMembers, the static helpers skip the null check on the target and leave the other
   * fields as they were.
   */
  public static void injectMBus(BaseFragment instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMToasts(BaseFragment instance, Provider<Toasts> mToastsProvider) {
    instance.mToasts = mToastsProvider.get();
  }

  public static void injectMAlerts(BaseFragment instance, Provider<Alerts> mAlertsProvider) {
    instance.mAlerts = mAlertsProvider.get();
  }

  public static void injectMAnalyticsProxy(BaseFragment instance, Provider<AnalyticsProxy> mAnalyticsProxyProvider) {
    instance.mAnalyticsProxy = mAnalyticsProxyProvider.get();
  }

  /**
   * Sets only mUriHandler, which BaseFragment hands out through getUriHandler.
   */
  public static void injectMUriHandler(BaseFragment instance, Provider<UriHandler> mUriHandlerProvider) {
    instance.mUriHandler = mUriHandlerProvider.get();
  }
}
