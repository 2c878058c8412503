/*
 * Assigns the five injected fields of a BaseActivity from providers. The constructor and create
 * take the providers in one fixed order and keep them. injectMembers then calls get() on each and
 * writes bus, foreground tracker, toasts, alerts and analytics proxy in that order. Each static
 * inject method sets a single field from a provider the caller passes.
 */
package org.tordevel.iqkit.ui.app;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.util.ForegroundTracker;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Bus> mBusProvider;
  private final Provider<ForegroundTracker> mForegroundTrackerProvider;
  private final Provider<Toasts> mToastsProvider;
  private final Provider<Alerts> mAlertsProvider;
  private final Provider<AnalyticsProxy> mAnalyticsProxyProvider;

  public BaseActivity_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<ForegroundTracker> mForegroundTrackerProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<AnalyticsProxy> mAnalyticsProxyProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails with a NullPointerException at its get() during injection.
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
  }

  public static MembersInjector<BaseActivity> create(
      Provider<Bus> mBusProvider,
      Provider<ForegroundTracker> mForegroundTrackerProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<AnalyticsProxy> mAnalyticsProxyProvider) {
    return new BaseActivity_MembersInjector(mBusProvider, mForegroundTrackerProvider, mToastsProvider, mAlertsProvider, mAnalyticsProxyProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Rejects a null target before any provider is asked, so no field is written and no provider
    // runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call asks each provider again; whether two activities share one object depends on how
    // that provider is built.
    instance.mBus = mBusProvider.get();
    instance.mForegroundTracker = mForegroundTrackerProvider.get();
    instance.mToasts = mToastsProvider.get();
    instance.mAlerts = mAlertsProvider.get();
    instance.mAnalyticsProxy = mAnalyticsProxyProvider.get();
  }

  /**
   * Sets only mBus, with no null check on the target, leaving the other four fields as they were.
   */
  public static void injectMBus(BaseActivity instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMForegroundTracker(BaseActivity instance, Provider<ForegroundTracker> mForegroundTrackerProvider) {
    instance.mForegroundTracker = mForegroundTrackerProvider.get();
  }

  public static void injectMToasts(BaseActivity instance, Provider<Toasts> mToastsProvider) {
    instance.mToasts = mToastsProvider.get();
  }

  public static void injectMAlerts(BaseActivity instance, Provider<Alerts> mAlertsProvider) {
    instance.mAlerts = mAlertsProvider.get();
  }

  public static void injectMAnalyticsProxy(BaseActivity instance, Provider<AnalyticsProxy> mAnalyticsProxyProvider) {
    instance.mAnalyticsProxy = mAnalyticsProxyProvider.get();
  }
}
