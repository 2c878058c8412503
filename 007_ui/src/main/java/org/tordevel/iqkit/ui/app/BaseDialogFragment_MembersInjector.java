/*
 * Fills the bus, toasts and alerts fields of a base dialog fragment after running the support
 * DialogFragment's own injector. Unlike the activity injector it sets no foreground tracker,
 * because the fragment declares none.
 */
package org.tordevel.iqkit.ui.app;

import android.support.v4.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector implements MembersInjector<BaseDialogFragment> {
  private final MembersInjector<DialogFragment> supertypeInjector;
  private final Provider<Bus> mBusProvider;
  private final Provider<Toasts> mToastsProvider;
  private final Provider<Alerts> mAlertsProvider;

  public BaseDialogFragment_MembersInjector(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider) {  
    // The assertions check the arguments only when the JVM runs with assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mToastsProvider != null;
    this.mToastsProvider = mToastsProvider;
    assert mAlertsProvider != null;
    this.mAlertsProvider = mAlertsProvider;
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass injection runs first, so DialogFragment members are set before this type's
    // fields.
    supertypeInjector.injectMembers(instance);
    // Each field gets a fresh provider lookup per call; sharing across fragments depends on the
    // provider's scope.
    instance.mBus = mBusProvider.get();
    instance.mToasts = mToastsProvider.get();
    instance.mAlerts = mAlertsProvider.get();
  }

  /**
   * Static factory that takes the same providers as the constructor and returns a new injector.
   */
  public static MembersInjector<BaseDialogFragment> create(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider) {  
      return new BaseDialogFragment_MembersInjector(supertypeInjector, mBusProvider, mToastsProvider, mAlertsProvider);
  }
}
