/*
 * Dagger Factory for the REST Converter. Each get() fetches Gson and a Validator from their
 * providers and calls RetrofitModule.provideConverter, so a direct call wraps a new
 * ValidatingConverter around whatever instances the providers return.
 */
package org.tordevel.iqkit;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.sf.oval.Validator;

import retrofit.converter.Converter;

public final class RetrofitModule_ProvideConverterFactory implements Factory<Converter> {
  private final RetrofitModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<Validator> validatorProvider;

  public RetrofitModule_ProvideConverterFactory(RetrofitModule module, Provider<Gson> gsonProvider, Provider<Validator> validatorProvider) {
    // These asserts only run with Java assertions enabled; a null provider otherwise fails later
    // in get().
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
    // provideConverter is not marked nullable, so a null result is rejected here with a
    // NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Converter> create(RetrofitModule module, Provider<Gson> gsonProvider, Provider<Validator> validatorProvider) {
    return new RetrofitModule_ProvideConverterFactory(module, gsonProvider, validatorProvider);
  }
}
