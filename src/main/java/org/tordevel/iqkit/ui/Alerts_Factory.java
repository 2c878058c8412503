/*
 * Makes Alerts instances for dependency injection. Each get() builds a new Alerts from the current
 * values of the activity and Errors providers.
 */
package org.tordevel.iqkit.ui;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Alerts_Factory implements Factory<Alerts> {
  private final Provider<Activity> activityProvider;
  private final Provider<Errors> errorsProvider;

  public Alerts_Factory(
      Provider<Activity> activityProvider, Provider<Errors> errorsProvider) {
    // These null checks take effect only when assertions are enabled at runtime.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert errorsProvider != null;
    this.errorsProvider = errorsProvider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Alerts get() {
    return new Alerts(
        activityProvider.get(), errorsProvider.get());
  }

  public static Factory<Alerts> create(
      Provider<Activity> activityProvider, Provider<Errors> errorsProvider) {
    return new Alerts_Factory(activityProvider, errorsProvider);
  }
}
