/*
 * Supplies the ErrorHandler from RetrofitModule.provideErrorHandler. Each get() yields a new
 * lambda with the same mapping, and a null result is rejected with a NullPointerException.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit.ErrorHandler;

public final class RetrofitModule_ProvideErrorHandlerFactory implements Factory<ErrorHandler> {
  private final RetrofitModule module;

  /**
   * The module is checked only when assertions are enabled.
   */
  public RetrofitModule_ProvideErrorHandlerFactory(RetrofitModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public ErrorHandler get() {  
    return Preconditions.checkNotNull(
    module.provideErrorHandler(), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ErrorHandler> create(RetrofitModule module) {  
    return new RetrofitModule_ProvideErrorHandlerFactory(module);
  }

}
