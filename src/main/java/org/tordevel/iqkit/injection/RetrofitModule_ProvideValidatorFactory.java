/*
 * Supplies the OVal Validator from RetrofitModule.provideValidator, which creates a new Validator
 * on each call. This factory adds only a NullPointerException on a null result.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.sf.oval.Validator;

public final class RetrofitModule_ProvideValidatorFactory implements Factory<Validator> {
  private final RetrofitModule module;

  /**
   * The module is null-checked only when assertions are enabled.
   */
  public RetrofitModule_ProvideValidatorFactory(RetrofitModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public Validator get() {  
    return Preconditions.checkNotNull(
    module.provideValidator(), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Validator> create(RetrofitModule module) {  
    return new RetrofitModule_ProvideValidatorFactory(module);
  }

}
