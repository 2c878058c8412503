/*
 * Dagger factory that produces a Retrofit RestAdapter.Builder by calling
 * NetworkModule.provideRestAdapterBuilder with a converter, HTTP client, error handler and log
 * level taken from their providers. The providers are stored at construction and resolved only
 * inside get(). Each call to get() therefore asks all four providers again and calls the module
 * method anew, and any caching is left to whatever wraps this factory.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class NetworkModule_ProvideRestAdapterBuilderFactory implements Factory<RestAdapter.Builder> {
  private final NetworkModule module;
  private final Provider<Converter> converterProvider;
  private final Provider<Client> restClientProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;
  private final Provider<RestAdapter.LogLevel> logLevelProvider;

  public NetworkModule_ProvideRestAdapterBuilderFactory(
      NetworkModule module,
      Provider<Converter> converterProvider,
      Provider<Client> restClientProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<RestAdapter.LogLevel> logLevelProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and fails later, in get().
    assert module != null;
    this.module = module;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
    assert restClientProvider != null;
    this.restClientProvider = restClientProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert logLevelProvider != null;
    this.logLevelProvider = logLevelProvider;
  }

  @Override
  public RestAdapter.Builder get() {
    RestAdapter.Builder provided = module.provideRestAdapterBuilder(converterProvider.get(), restClientProvider.get(), errorHandlerProvider.get(), logLevelProvider.get());
    // A null builder is rejected here, so it never reaches callers that expect a value.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RestAdapter.Builder> create(
      NetworkModule module,
      Provider<Converter> converterProvider,
      Provider<Client> restClientProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<RestAdapter.LogLevel> logLevelProvider) {
    return new NetworkModule_ProvideRestAdapterBuilderFactory(module, converterProvider, restClientProvider, errorHandlerProvider, logLevelProvider);
  }
}
