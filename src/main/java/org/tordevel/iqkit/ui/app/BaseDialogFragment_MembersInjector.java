/*
 * Assigns mBus, mToasts and mAlerts of a BaseDialogFragment from providers kept since
 * construction. injectMembers calls get() on each in that order, and each static inject method
 * sets one field from a provider the caller passes.
 */
package org.tordevel.iqkit.ui.app;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector implements MembersInjector<BaseDialogFragment> {
  private final Provider<Bus> mBusProvider;
  private final Provider<Toasts> mToastsProvider;
  private final Provider<Alerts> mAlertsProvider;

  public BaseDialogFragment_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider) {  
    // Checked only with assertions enabled; a null provider otherwise surfaces as a
    // NullPointerException when injection calls get().
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mToastsProvider != null;
    this.mToastsProvider = mToastsProvider;
    assert mAlertsProvider != null;
    this.mAlertsProvider = mAlertsProvider;
  }

  public static MembersInjector<BaseDialogFragment> create(
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider) {
    return new BaseDialogFragment_MembersInjector(mBusProvider, mToastsProvider, mAlertsProvider);
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    // A null target fails before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBus = mBusProvider.get();
    instance.mToasts = mToastsProvider.get();
    instance.mAlerts = mAlertsProvider.get();
  }

  /**
   * Unlike injectMembers, the static helpers do not check the target for null and set one field
   * only.
   */
  public static void injectMBus(BaseDialogFragment instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMToasts(BaseDialogFragment instance, Provider<Toasts> mToastsProvider) {
    instance.mToasts = mToastsProvider.get();
  }

  public static void injectMAlerts(BaseDialogFragment instance, Provider<Alerts> mAlertsProvider) {
    instance.mAlerts = mAlertsProvider.get();
  }
}
