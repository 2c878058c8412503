/*
 * Dagger factory for ActivityModule's ErrorHandler binding. Each get takes Alerts from its
 * provider, calls provideErrorHandler and rejects a null result.
 */
package org.tordevel.iqkit.ui.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.Alerts;
import org.tordevel.iqkit.ui.ErrorHandler;

public final class ActivityModule_ProvideErrorHandlerFactory
    implements Factory<ErrorHandler> {
  private final ActivityModule module;
  private final Provider<Alerts> alertsProvider;

  public ActivityModule_ProvideErrorHandlerFactory(ActivityModule module,
      Provider<Alerts> alertsProvider) {
    assert module != null;
    this.module = module;
    assert alertsProvider != null;
    this.alertsProvider = alertsProvider;
  }

  @Override
  public ErrorHandler get() {
    // Nothing is cached here, so each get builds a new handler unless the factory is wrapped in a
    // scoping provider.
    ErrorHandler provided = module.provideErrorHandler(alertsProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorHandler> create(ActivityModule module,
      Provider<Alerts> alertsProvider) {
    return new ActivityModule_ProvideErrorHandlerFactory(module, alertsProvider);
  }
}
