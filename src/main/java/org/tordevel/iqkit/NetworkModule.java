/*
 * Builds the REST service interface. A fresh RestAdapter.Builder is assembled from the converter,
 * client, interceptor, error handler and log level supplied by other modules, then pointed at the
 * service URL and turned into the singleton service proxy.
 */
package org.tordevel.iqkit;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import lombok.NonNull;

import org.tordevel.iqkit.api.TordevelService;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

@Module
public class NetworkModule {

  public static final String SERVICE_URL = "https://capi.exampleco.example";

  @Provides @Singleton TordevelService provideTordevelService(@NonNull RestAdapter.Builder builder) {
    return builder
      .setEndpoint(SERVICE_URL)
      .build()
      .create(TordevelService.class);
  }

  /**
   * Not scoped, so each request for a builder gets a new instance; this matters because
   * setEndpoint in provideTordevelService changes the builder it is given.
   */
  @Provides RestAdapter.Builder provideRestAdapterBuilder(
      @NonNull Converter converter, @NonNull Client restClient,
      @NonNull RequestInterceptor requestInterceptor, @NonNull ErrorHandler errorHandler,
      @NonNull RestAdapter.LogLevel logLevel) {
    return new RestAdapter.Builder()
      .setConverter(converter)
      .setLogLevel(logLevel)
      .setClient(restClient)
      .setRequestInterceptor(requestInterceptor)
      .setErrorHandler(errorHandler);
  }
}
