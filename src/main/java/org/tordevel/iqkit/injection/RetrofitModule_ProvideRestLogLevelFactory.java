/*
 * Supplies RestAdapter.LogLevel by calling RetrofitModule.provideRestLogLevel on each get(). A
 * null result fails with a NullPointerException carrying the message below.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit.RestAdapter;

public final class RetrofitModule_ProvideRestLogLevelFactory implements Factory<RestAdapter.LogLevel> {
  private final RetrofitModule module;

  /**
   * The module is null-checked only when assertions are enabled.
   */
  public RetrofitModule_ProvideRestLogLevelFactory(RetrofitModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public RestAdapter.LogLevel get() {  
    return Preconditions.checkNotNull(
    module.provideRestLogLevel(), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestAdapter.LogLevel> create(RetrofitModule module) {  
    return new RetrofitModule_ProvideRestLogLevelFactory(module);
  }

}
