/*
 * Wraps UIModule.provideErrorHandler as a provider: each get() takes a fresh Toasts from its
 * provider, builds a new ErrorHandler and caches nothing. A null result becomes a
 * NullPointerException.
 */
package org.tordevel.iqkit.ui.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.app.Toasts;

public final class UIModule_ProvideErrorHandlerFactory implements Factory<ErrorHandler> {
  private final UIModule module;
  private final Provider<Toasts> toastsProvider;
  
  public UIModule_ProvideErrorHandlerFactory(UIModule module, Provider<Toasts> toastsProvider) {  
    assert module != null;
    this.module = module;
    assert toastsProvider != null;
    this.toastsProvider = toastsProvider;
  }

  @Override
  public ErrorHandler get() {  
    ErrorHandler provided = module.provideErrorHandler(toastsProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
  
  /**
   * Static entry point; it is equivalent to calling the constructor, including its asserts on both
   * arguments.
   */
  public static Factory<ErrorHandler> create(UIModule module, Provider<Toasts> toastsProvider) {  
    return new UIModule_ProvideErrorHandlerFactory(module, toastsProvider);
  }
}
