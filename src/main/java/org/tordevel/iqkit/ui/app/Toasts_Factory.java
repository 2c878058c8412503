/*
 * Builds a Toasts from a Context Provider and an Errors Provider; get() calls the constructor each
 * time, so every call returns a new Toasts, and a null from either Provider surfaces as that
 * constructor's NullPointerException.
 */
package org.tordevel.iqkit.ui.app;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.Errors;

public final class Toasts_Factory implements Factory<Toasts> {
  private final Provider<Context> contextProvider;

  private final Provider<Errors> errorsProvider;

  public Toasts_Factory(Provider<Context> contextProvider, Provider<Errors> errorsProvider) {
    // Checked only when assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert errorsProvider != null;
    this.errorsProvider = errorsProvider;
  }

  @Override
  public Toasts get() {
    return new Toasts(contextProvider.get(), errorsProvider.get());
  }

  public static Factory<Toasts> create(
      Provider<Context> contextProvider, Provider<Errors> errorsProvider) {
    return new Toasts_Factory(contextProvider, errorsProvider);
  }
}
