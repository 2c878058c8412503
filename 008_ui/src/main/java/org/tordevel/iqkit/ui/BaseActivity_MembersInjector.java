/*
 * Fills BaseActivity's injectable fields. The constructor stores one provider per field plus an
 * injector for the AppCompatActivity superclass. injectMembers runs that superclass injector first
 * and then assigns each field from its provider's get(), and create is only a static shortcut to
 * the constructor. The assignments compile because the fields are package-private and this class
 * sits in the same package.
 */
package org.tordevel.iqkit.ui;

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
    // These asserts check for null only when the runtime enables assertions; otherwise a null
    // provider goes unnoticed until injectMembers calls it.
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
    // Superclass fields are filled before this class's own, so inherited state is set by the time
    // the four assignments below run.
    supertypeInjector.injectMembers(instance);
    instance.mBus = mBusProvider.get();
    instance.mForegroundTracker = mForegroundTrackerProvider.get();
    instance.mToasts = mToastsProvider.get();
    instance.mAlerts = mAlertsProvider.get();
  }

  public static MembersInjector<BaseActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<ForegroundTracker> mForegroundTrackerProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider) {
    return new BaseActivity_MembersInjector(
        supertypeInjector,
        mBusProvider,
        mForegroundTrackerProvider,
        mToastsProvider,
        mAlertsProvider);
  }
}
