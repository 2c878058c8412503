/*
 * Fills a WebActivity's injected fields from dependency providers. The five fields declared on
 * BaseActivity are set through BaseActivity_MembersInjector, and the UriHandler field is set
 * directly, all in one injectMembers call. The providers are fixed at construction, and create is
 * a factory for the same constructor.
 */
package org.tordevel.iqkit.ui.web;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.ui.app.Alerts;
import org.tordevel.iqkit.ui.app.BaseActivity_MembersInjector;
import org.tordevel.iqkit.ui.app.Toasts;
import org.tordevel.iqkit.ui.uri.UriHandler;
import org.tordevel.iqkit.util.ForegroundTracker;

public final class WebActivity_MembersInjector implements MembersInjector<WebActivity> {
  /**
   * One provider per injected field, in the order injectMembers applies them.
   */
  private final Provider<Bus> mBusProvider;
  private final Provider<ForegroundTracker> mForegroundTrackerProvider;
  private final Provider<Toasts> mToastsProvider;
  private final Provider<Alerts> mAlertsProvider;
  private final Provider<AnalyticsProxy> mAnalyticsProxyProvider;
  private final Provider<UriHandler> mUriHandlerProvider;

  public WebActivity_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<ForegroundTracker> mForegroundTrackerProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<AnalyticsProxy> mAnalyticsProxyProvider,
      Provider<UriHandler> mUriHandlerProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // without complaint.
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mForegroundTrackerProvider != null;
    this.mForegroundTrackerProvider = mForegroundTrackerProvider;
    assert mToastsProvider != null;
    this.mToastsProvider = mToastsProvider;
    assert mAlertsProvider != null;
    this.mAlertsProvider = mAlertsProvider;
    assert mAnalyticsProxyProvider != null;
    this.mAnalyticsProxyProvider = mAnalyticsProxyProvider;
    assert mUriHandlerProvider != null;
    this.mUriHandlerProvider = mUriHandlerProvider;
  }

  public static MembersInjector<WebActivity> create(
      Provider<Bus> mBusProvider,
      Provider<ForegroundTracker> mForegroundTrackerProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<AnalyticsProxy> mAnalyticsProxyProvider,
      Provider<UriHandler> mUriHandlerProvider) {
    return new WebActivity_MembersInjector(
        mBusProvider,
        mForegroundTrackerProvider,
        mToastsProvider,
        mAlertsProvider,
        mAnalyticsProxyProvider,
        mUriHandlerProvider);
  }

  @Override
  public void injectMembers(WebActivity instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are filled first, then the subclass's own field; each provider's get is
    // called once per injection, so the instance receives whatever that call returns.
    BaseActivity_MembersInjector.injectMBus(instance, mBusProvider);
    BaseActivity_MembersInjector.injectMForegroundTracker(instance, mForegroundTrackerProvider);
    BaseActivity_MembersInjector.injectMToasts(instance, mToastsProvider);
    BaseActivity_MembersInjector.injectMAlerts(instance, mAlertsProvider);
    BaseActivity_MembersInjector.injectMAnalyticsProxy(instance, mAnalyticsProxyProvider);
    instance.mUriHandler = mUriHandlerProvider.get();
  }

  /**
   * Sets only the UriHandler field, for callers that inject the base fields separately.
   */
  public static void injectMUriHandler(
      WebActivity instance, Provider<UriHandler> mUriHandlerProvider) {
    instance.mUriHandler = mUriHandlerProvider.get();
  }
}
