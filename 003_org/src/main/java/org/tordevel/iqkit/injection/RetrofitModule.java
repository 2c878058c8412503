/*
 * Supplies the Retrofit pieces that turn HTTP responses into objects and failures into the kit's
 * own exceptions. These are a log level, an OVal validator, a converter that combines Gson with
 * that validator, an error handler, and a Client backed by the shared OkHttpClient.
 * NetworkModule's RestAdapter.Builder takes the converter, client, error handler and log level as
 * its arguments.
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
        return "".equals("full")?RestAdapter.LogLevel.FULL:RestAdapter.LogLevel.BASIC;
    }

    @Provides
    @IQKitScope
    Validator provideValidator(){
        return new Validator();
    }

    @Provides
    @IQKitScope
    public Converter provideConverter(@NonNull Gson gson, @NonNull Validator validator) {
        return new ValidatingConverter(new UnbreakableGsonConverter(gson), validator);
    }

    @Provides
    @IQKitScope
    public ErrorHandler provideErrorHandler() {
        // A conversion failure is checked before the status. A 404 whose body also failed to parse
        // is therefore reported as InvalidResponseException, wrapping the parser's own cause. A
        // plain 404 becomes NotFoundResponseException, and anything else is returned unchanged.
        // Any exception thrown while sorting the error is logged, and the original error is
        // returned.
        return retrofitError -> {
            try {
                Throwable cause = retrofitError.getCause();
                if (cause instanceof ConversionException) {
                    return new InvalidResponseException(cause.getCause());
                } else if (retrofitError.getResponse()!=null && retrofitError.getResponse().getStatus()==404){
                    return new NotFoundResponseException(retrofitError);
                }else {
                    return retrofitError;
                }
            } catch (Exception e){
                log.error("error in error handler", e);
                return retrofitError;
            }
        };
    }

    @Provides
    @IQKitScope
    public Client provideRestClient(@NonNull OkHttpClient httpClient) {
        // Wrapping the scoped OkHttpClient means Retrofit calls share its cache, cookies,
        // interceptor and timeouts.
        return new OkClient(httpClient);
    }
}
