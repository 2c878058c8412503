/*
 * Exposes NetworkModule.provideRestAdapterBuilder as a Factory. It keeps one provider for each
 * builder input. On each get() it draws the converter, HTTP client, error handler and log level in
 * that order, passes them to the module and returns the configured builder after a null check. The
 * module constructs a new RestAdapter.Builder on every call and this class caches nothing, so
 * every get() yields a separate mutable builder. Callers can set an endpoint on it without
 * affecting other builders.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class NetworkModule_ProvideRestAdapterBuilderFactory
    implements Factory<RestAdapter.Builder> {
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
    // The assertions fire only when assertions are enabled. Without them, null providers are
    // stored and fail with a NullPointerException on the first get().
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
    return Preconditions.checkNotNull(
        module.provideRestAdapterBuilder(
            converterProvider.get(),
            restClientProvider.get(),
            errorHandlerProvider.get(),
            logLevelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestAdapter.Builder> create(
      NetworkModule module,
      Provider<Converter> converterProvider,
      Provider<Client> restClientProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<RestAdapter.LogLevel> logLevelProvider) {
    return new NetworkModule_ProvideRestAdapterBuilderFactory(
        module,
        converterProvider,
        restClientProvider,
        errorHandlerProvider,
        logLevelProvider);
  }
}
