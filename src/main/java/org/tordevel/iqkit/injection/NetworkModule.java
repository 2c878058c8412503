/*
 * Builds Retrofit service interfaces. A RestAdapter.Builder is assembled from an injected
 * converter, HTTP client, error handler and log level. Each service provider then sets an endpoint
 * on a builder, builds the adapter and creates its interface. TordevelService takes its endpoint
 * from the configuration's server URL, while LegacyTordevelService always uses the fixed
 * LEGACY_SERVICE_URL.
 */
package org.tordevel.iqkit.injection;

import dagger.Module;
import dagger.Provides;

import lombok.NonNull;

import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.api.LegacyTordevelService;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

@Module
public class NetworkModule {
    public static final String LEGACY_SERVICE_URL = "https://app.sdkvendor.example/mobile_app";

    @Provides
    @IQKitScope
    TordevelService provideTordevelService(@NonNull RestAdapter.Builder builder,
                                       @NonNull IQKitConfiguration configuration) {

        return builder.setEndpoint(configuration.getServerUrl()).build()
                .create(TordevelService.class);
    }

    @Provides
    @IQKitScope
    LegacyTordevelService provideLegacyTordevelService(@NonNull RestAdapter.Builder builder) {
        return builder.setEndpoint(LEGACY_SERVICE_URL).build()
                .create(LegacyTordevelService.class);
    }

    /**
     * This binding is unscoped and constructs a new builder on each call, so the two service
     * providers do not share one mutable builder. With a shared builder, the endpoint set for one
     * service would carry over to the next.
     */
    @Provides
    RestAdapter.Builder provideRestAdapterBuilder(@NonNull Converter converter,
                                                  @NonNull Client restClient,
                                                  @NonNull ErrorHandler errorHandler,
                                                  @NonNull RestAdapter.LogLevel logLevel) {

        return new RestAdapter.Builder()
                .setConverter(converter)
                .setLogLevel(logLevel)
                .setClient(restClient)
                .setErrorHandler(errorHandler);

    }
}
