/*
 * Supplies the Retrofit Converter by resolving the Gson and Validator providers and calling
 * RetrofitModule.provideConverter on each get(). Each call therefore yields a new
 * ValidatingConverter around a new UnbreakableGsonConverter, built from whatever instances the
 * providers return.
 */
package org.tordevel.iqkit.injection;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.sf.oval.Validator;

import retrofit.converter.Converter;

public final class RetrofitModule_ProvideConverterFactory implements Factory<Converter> {
  private final RetrofitModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<Validator> validatorProvider;

  /**
   * These null checks take effect only when JVM assertions are enabled. Otherwise a null provider
   * fails later at get().
   */
  public RetrofitModule_ProvideConverterFactory(RetrofitModule module, Provider<Gson> gsonProvider, Provider<Validator> validatorProvider) {  
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
  }

  @Override 
  public Converter get() {  
    // A null converter from the module is rejected with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
    module.provideConverter(gsonProvider.get(), validatorProvider.get()), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Converter> create(RetrofitModule module, Provider<Gson> gsonProvider, Provider<Validator> validatorProvider) {  
    return new RetrofitModule_ProvideConverterFactory(module, gsonProvider, validatorProvider);
  }

}
