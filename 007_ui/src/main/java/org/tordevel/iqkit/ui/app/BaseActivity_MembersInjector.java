/*
 * Fills the injectable fields of a base activity. It first runs the injector for the AppCompat
 * superclass, then assigns the bus, foreground tracker, toasts and alerts fields, with one
 * provider lookup per field. The fields are package-visible so this class, in the same package,
 * can set them directly.
 */
package org.tordevel.iqkit.ui.app;

import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.util.ForegroundTracker;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<Bus> mBusProvider;
  private final Provider<ForegroundTracker> mForegroundTrackerProvider;
  private final Provider<Toasts> mToastsProvider;
  private final Provider<Alerts> mAlertsProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<ForegroundTracker> mForegroundTrackerProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider) {  
    // These assertions run only when the JVM has assertions enabled; otherwise a null provider
    // surfaces later as a NullPointerException in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mForegroundTrackerProvider != null;
    this.mForegroundTrackerProvider = mForegroundTrackerProvider;
    assert mToastsProvider != null;
    this.mToastsProvider = mToastsProvider;
    assert mAlertsProvider != null;
    this.mAlertsProvider = mAlertsProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members go first, so base-type injection is complete before this type's fields
    // are set.
    supertypeInjector.injectMembers(instance);
    // Each call asks the providers again, so whether two activities share an object depends on how
    // each provider is scoped.
    instance.mBus = mBusProvider.get();
    instance.mForegroundTracker = mForegroundTrackerProvider.get();
    instance.mToasts = mToastsProvider.get();
    instance.mAlerts = mAlertsProvider.get();
  }

  /**
   * Static factory that takes the same providers as the constructor and returns a new injector.
   */
  public static MembersInjector<BaseActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<ForegroundTracker> mForegroundTrackerProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider) {  
      return new BaseActivity_MembersInjector(supertypeInjector, mBusProvider, mForegroundTrackerProvider, mToastsProvider, mAlertsProvider);
  }
}
