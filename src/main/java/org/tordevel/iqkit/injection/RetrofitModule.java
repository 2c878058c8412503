/*
 * Provides the Retrofit pieces for the IQKitScope graph: a log level, an OVal Validator, a
 * converter, an ErrorHandler that maps failures to library exceptions, and an OkClient over the
 * injected OkHttpClient. The converter puts Gson parsing inside a validating layer. The Validator
 * made here is the one provideConverter receives.
 */
package org.tordevel.iqkit.injection;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import lombok.NonNull;

import net.sf.oval.Validator;

import org.tordevel.iqkit.api.InvalidResponseException;
import org.tordevel.iqkit.api.NotFoundResponseException;
import org.tordevel.iqkit.api.ValidatingConverter;
import org.tordevel.iqkit.gson.UnbreakableGsonConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;

@Module
public final class RetrofitModule {
    private static final Logger log = LoggerFactory.getLogger(RetrofitModule.class);

    @Provides
    @IQKitScope
    public RestAdapter.LogLevel provideRestLogLevel() {
        return "".equals("full") ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.BASIC;
    }

    @Provides
    @IQKitScope
    Validator provideValidator() {
        return new Validator();
    }

    @Provides
    @IQKitScope
    public Converter provideConverter(@NonNull Gson gson, @NonNull Validator validator) {
        // Gson conversion is nested inside ValidatingConverter, which also holds the validator
        // from provideValidator.
        return new ValidatingConverter(new UnbreakableGsonConverter(gson), validator);
    }

    @Provides
    @IQKitScope
    public ErrorHandler provideErrorHandler() {
        return (RetrofitError retrofitError) -> {
            try {
                Throwable cause = retrofitError.getCause();
                // Conversion failures are checked before the status. So a 404 whose body could not
                // be parsed becomes an InvalidResponseException, not a NotFoundResponseException.
                // The value wrapped is the ConversionException's own cause, not the
                // ConversionException itself.
                if (cause instanceof ConversionException) {
                    return new InvalidResponseException(cause.getCause());
                } else if (null != retrofitError.getResponse() &&
                        retrofitError.getResponse().getStatus() == 404) {
                    return new NotFoundResponseException(retrofitError);
                }
            } catch (Exception e) {
                log.error("error in error handler", e);
            }

            return retrofitError;
        };
    }

    @Provides
    @IQKitScope
    public Client provideRestClient(@NonNull OkHttpClient httpClient) {
        // Each call wraps the given OkHttpClient in a new OkClient, so Retrofit requests go
        // through that client.
        return new OkClient(httpClient);
    }
}
