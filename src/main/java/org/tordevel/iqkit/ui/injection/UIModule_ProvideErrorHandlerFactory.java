/*
 * Hands Dagger an ErrorHandler by fetching Toasts from its provider and passing it to
 * UIModule.provideErrorHandler.
 */
package org.tordevel.iqkit.ui.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.app.Toasts;

public final class UIModule_ProvideErrorHandlerFactory implements Factory<ErrorHandler> {
  private final UIModule module;
  private final Provider<Toasts> toastsProvider;

  /**
   * The asserts catch null arguments only when assertions are enabled.
   */
  public UIModule_ProvideErrorHandlerFactory(
      UIModule module, Provider<Toasts> toastsProvider) {
    assert module != null;
    this.module = module;
    assert toastsProvider != null;
    this.toastsProvider = toastsProvider;
  }

  @Override
  public ErrorHandler get() {
    // Toasts is fetched on every call, and a null handler fails with a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(
        module.provideErrorHandler(toastsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ErrorHandler> create(
      UIModule module, Provider<Toasts> toastsProvider) {
    return new UIModule_ProvideErrorHandlerFactory(module, toastsProvider);
  }
}
