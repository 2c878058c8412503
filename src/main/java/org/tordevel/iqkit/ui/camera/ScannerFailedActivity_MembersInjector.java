/*
 * Dagger members injector for ScannerFailedActivity. Every field it fills belongs to BaseActivity,
 * so injectMembers simply passes each stored provider to the matching static method of
 * BaseActivity_MembersInjector. The activity obtains it through
 * getActivityComponent().inject(this).
 */
package org.tordevel.iqkit.ui.camera;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.ui.app.Alerts;
import org.tordevel.iqkit.ui.app.BaseActivity_MembersInjector;
import org.tordevel.iqkit.ui.app.Toasts;
import org.tordevel.iqkit.util.ForegroundTracker;

public final class ScannerFailedActivity_MembersInjector implements MembersInjector<ScannerFailedActivity> {
  private final Provider<Bus> mBusProvider;
  private final Provider<ForegroundTracker> mForegroundTrackerProvider;
  private final Provider<Toasts> mToastsProvider;
  private final Provider<Alerts> mAlertsProvider;
  private final Provider<AnalyticsProxy> mAnalyticsProxyProvider;

  /**
   * The asserts reject null providers only when Java assertions are enabled; otherwise a null
   * provider is stored and only fails once it is used.
   */
  public ScannerFailedActivity_MembersInjector(Provider<Bus> mBusProvider, Provider<ForegroundTracker> mForegroundTrackerProvider, Provider<Toasts> mToastsProvider, Provider<Alerts> mAlertsProvider, Provider<AnalyticsProxy> mAnalyticsProxyProvider) {  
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

  /**
   * Static factory used by the component; each call builds a new injector around the given
   * providers.
   */
  public static MembersInjector<ScannerFailedActivity> create(Provider<Bus> mBusProvider, Provider<ForegroundTracker> mForegroundTrackerProvider, Provider<Toasts> mToastsProvider, Provider<Alerts> mAlertsProvider, Provider<AnalyticsProxy> mAnalyticsProxyProvider) {  
      return new ScannerFailedActivity_MembersInjector(mBusProvider, mForegroundTrackerProvider, mToastsProvider, mAlertsProvider, mAnalyticsProxyProvider);
  }

  @Override
  public void injectMembers(ScannerFailedActivity instance) {  
    // A null activity fails here at once instead of partway through the injections below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Passes the providers themselves, not the values they supply, so BaseActivity_MembersInjector
    // decides when each provider is called.
    BaseActivity_MembersInjector.injectMBus(instance, mBusProvider);
    BaseActivity_MembersInjector.injectMForegroundTracker(instance, mForegroundTrackerProvider);
    BaseActivity_MembersInjector.injectMToasts(instance, mToastsProvider);
    BaseActivity_MembersInjector.injectMAlerts(instance, mAlertsProvider);
    BaseActivity_MembersInjector.injectMAnalyticsProxy(instance, mAnalyticsProxyProvider);
  }

}
