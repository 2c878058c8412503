package org.tordevel.iqkit.ui.app;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.Errors;

/**
 * Dagger Factory that creates a new Alerts on each get(). It pulls an Activity and an Errors from
 * their providers at that moment, so whether they are shared depends on the providers. The asserts
 * check for null providers only when assertions are enabled.
 */
public final class Alerts_Factory implements Factory<Alerts> {
  private final Provider<Activity> activityProvider;

  private final Provider<Errors> errorsProvider;

  public Alerts_Factory(Provider<Activity> activityProvider, Provider<Errors> errorsProvider) {  
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert errorsProvider != null;
    this.errorsProvider = errorsProvider;
  }

  @Override
  public Alerts get() {  
    return new Alerts(activityProvider.get(), errorsProvider.get());
  }

  public static Factory<Alerts> create(Provider<Activity> activityProvider, Provider<Errors> errorsProvider) {  
    return new Alerts_Factory(activityProvider, errorsProvider);
  }
}
