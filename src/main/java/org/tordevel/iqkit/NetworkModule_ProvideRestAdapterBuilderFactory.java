/*
 * Dagger Factory that produces a RestAdapter.Builder. On each get() it asks its five providers for
 * a value and passes them to NetworkModule.provideRestAdapterBuilder in that method's parameter
 * order. Unscoped dependencies are therefore resolved afresh on every call, while singleton ones
 * come back as the same instance.
 */
package org.tordevel.iqkit;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class NetworkModule_ProvideRestAdapterBuilderFactory implements Factory<RestAdapter.Builder> {
  private final NetworkModule module;
  private final Provider<Converter> converterProvider;
  private final Provider<Client> restClientProvider;
  private final Provider<RequestInterceptor> requestInterceptorProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;
  private final Provider<RestAdapter.LogLevel> logLevelProvider;

  public NetworkModule_ProvideRestAdapterBuilderFactory(NetworkModule module, Provider<Converter> converterProvider, Provider<Client> restClientProvider, Provider<RequestInterceptor> requestInterceptorProvider, Provider<ErrorHandler> errorHandlerProvider, Provider<RestAdapter.LogLevel> logLevelProvider) {
    // These assert checks run only when Java assertions are enabled; otherwise a null module or
    // provider is stored and fails later with a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
    assert restClientProvider != null;
    this.restClientProvider = restClientProvider;
    assert requestInterceptorProvider != null;
    this.requestInterceptorProvider = requestInterceptorProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert logLevelProvider != null;
    this.logLevelProvider = logLevelProvider;
  }

  @Override
  public RestAdapter.Builder get() {
    // The order converter, client, interceptor, error handler, log level must match the provide
    // method's parameters.
    RestAdapter.Builder provided = module.provideRestAdapterBuilder(converterProvider.get(), restClientProvider.get(), requestInterceptorProvider.get(), errorHandlerProvider.get(), logLevelProvider.get());
    // The provide method is not marked nullable, so a null result becomes an immediate
    // NullPointerException here instead of reaching an injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<RestAdapter.Builder> create(NetworkModule module, Provider<Converter> converterProvider, Provider<Client> restClientProvider, Provider<RequestInterceptor> requestInterceptorProvider, Provider<ErrorHandler> errorHandlerProvider, Provider<RestAdapter.LogLevel> logLevelProvider) {
    return new NetworkModule_ProvideRestAdapterBuilderFactory(module, converterProvider, restClientProvider, requestInterceptorProvider, errorHandlerProvider, logLevelProvider);
  }
}
