/*
 * Dagger factory that produces the module's ErrorHandler, pulling Alerts from its provider on
 * every get() call.
 */
package org.tordevel.iqkit.ui.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.app.Alerts;

public final class ActivityModule_ProvideErrorHandlerFactory implements Factory<ErrorHandler> {
  private final ActivityModule module;
  private final Provider<Alerts> alertsProvider;

  public ActivityModule_ProvideErrorHandlerFactory(
      ActivityModule module, Provider<Alerts> alertsProvider) {
    // These asserts run only when JVM assertions are enabled, so a null argument otherwise
    // surfaces later, in get().
    assert module != null;
    this.module = module;
    assert alertsProvider != null;
    this.alertsProvider = alertsProvider;
  }

  @Override
  public ErrorHandler get() {
    // Nothing is cached here, so each call builds a new handler around whatever Alerts the
    // provider returns; any scoping is applied outside this factory.
    ErrorHandler provided = module.provideErrorHandler(alertsProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorHandler> create(
      ActivityModule module, Provider<Alerts> alertsProvider) {
    return new ActivityModule_ProvideErrorHandlerFactory(module, alertsProvider);
  }
}
