/*
 * Dagger factory for the Retrofit Converter. Its get() resolves Gson first and then the Validator,
 * and passes both to RetrofitModule.provideConverter, so each call builds a new converter that
 * combines the two.
 */
package org.tordevel.iqkit.injection;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.sf.oval.Validator;

import retrofit.converter.Converter;

public final class RetrofitModule_ProvideConverterFactory implements Factory<Converter> {
  private final RetrofitModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<Validator> validatorProvider;

  /**
   * Both providers are held unresolved; a null from either only surfaces as an exception inside
   * provideConverter's Lombok checks.
   */
  public RetrofitModule_ProvideConverterFactory(
      RetrofitModule module,
      Provider<Gson> gsonProvider,
      Provider<Validator> validatorProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
  }

  @Override
  public Converter get() {
    Converter provided = module.provideConverter(gsonProvider.get(), validatorProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Converter> create(
      RetrofitModule module,
      Provider<Gson> gsonProvider,
      Provider<Validator> validatorProvider) {
    return new RetrofitModule_ProvideConverterFactory(module, gsonProvider, validatorProvider);
  }
}
