/*
 * Supplies the parts NetworkModule assembles into a RestAdapter: no logging, a Gson converter
 * wrapped in a validating converter, an error handler that maps failures to IQKit exceptions, a
 * request interceptor that stamps each call with app, device, user, location and time headers, and
 * an OkHttp-backed client. Every binding is a singleton, so the interceptor, with its captured
 * locale and formatter, is built once per graph.
 */
package org.tordevel.iqkit;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Singleton;

import lombok.NonNull;

import net.sf.oval.Validator;

import org.tordevel.iqkit.api.InvalidResponseException;
import org.tordevel.iqkit.api.NotFoundResponseException;
import org.tordevel.iqkit.api.ValidatingConverter;
import org.tordevel.iqkit.util.AppIdentity;
import org.tordevel.iqkit.util.LocationUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

@Module
public final class RetrofitModule {

  private static final Logger log = LoggerFactory.getLogger(RetrofitModule.class);
    
  @Provides @Singleton public RestAdapter.LogLevel provideRestLogLevel() {
    // NONE turns off Retrofit's request and response logging.
    return RestAdapter.LogLevel.NONE;
  }

  @Provides @Singleton Validator provideValidator() {
    return new Validator();
  }

  @Provides @Singleton public Converter provideConverter(@NonNull Gson gson, @NonNull final Validator validator) {
    return new ValidatingConverter(new GsonConverter(gson), validator);
  }

  @Provides @Singleton public ErrorHandler provideErrorHandler() {
    // The returned Throwable is what callers see in place of the RetrofitError. The conversion
    // check comes first, so a body that fails to parse maps to InvalidResponseException even on a
    // 404. The nested cause is unwrapped so the exception holds the parser's error, not Retrofit's
    // ConversionException wrapper.
    return new ErrorHandler() {
        @Override public Throwable handleError(RetrofitError retrofitError) {

        Throwable cause = retrofitError.getCause();
        if (cause instanceof ConversionException) {
        return new InvalidResponseException(cause.getCause());
        }
        // getResponse() is null for network failures, so the null test must come before the status
        // read; only HTTP 404 maps to NotFoundResponseException.
        if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
        return new NotFoundResponseException(retrofitError);
        }
        // Any other error, for example a 500 or a timeout, has its body logged and is passed
        // through unchanged.
        log.error("error body: {}", retrofitError.getBody());
        return retrofitError;
        }
        };
  }

  @Provides @Singleton public RequestInterceptor provideRequestInterceptor(
      @NonNull final Context context, @NonNull final AppIdentity appIdentity,
      @NonNull final LocationManager locationManager) {

    // The locale and formatter are captured once, when the interceptor is built, so a later change
    // of device locale is not reflected in IQ-LOCALE.
    final Locale locale = context.getResources().getConfiguration().locale;
    // Prints the ISO ordinal form: year, day of year, time to whole seconds and UTC offset.
    final DateTimeFormatter mDateTimeFormatter = ISODateTimeFormat.ordinalDateTimeNoMillis();

    return new RequestInterceptor() {
      @Override
      public void intercept(RequestFacade requestFacade) {
        Map<String, String> headers = new HashMap<>();
        // May be null when there is no last known fix; the latitude and longitude headers are then
        // left out.
        Location location = LocationUtils.mostRecentLastKnownLocation(locationManager);
        // Configuration and user metadata are read from the IQKit singleton on every request, so
        // updates apply from the next call.
        IQKit iqKit = IQKit.getInstance();
        try {
          byte[] appToken = iqKit.getConfiguration().getAppSecret().getBytes();
          MessageDigest md = MessageDigest.getInstance("MD5");
          // BigInteger(1, ...) treats the 16-byte digest as positive, and %032x left-pads with
          // zeros so the hash is always 32 hex digits; a digest whose first byte is 0x0a prints as
          // "0a..." rather than "a...". getBytes() uses the platform default charset.
          String appTokenHash = String.format("%032x", new BigInteger(1, md.digest(appToken)));
          headers.put("IQ-APP-TOKEN", appTokenHash);
        } catch (NoSuchAlgorithmException e) {
          log.error("error setting app token header", e);
        }
        headers.put("IQ-API-VERSION", "0.8");
        headers.put("IQ-APP-ID", iqKit.getConfiguration().getAppId());
        headers.put("IQ-APP-NAME", "exampleco");
        headers.put("IQ-APP-UUID", appIdentity.getPackageName());
        headers.put("IQ-APP-VERSION", Integer.toString(appIdentity.getVersionCode()));
        headers.put("IQ-DEVELOPER-ID", "ExampleCo");
        headers.put("IQ-DEVICE-ID", appIdentity.getDeviceId());
        headers.put("IQ-DEVICE-TYPE", "Android");
        if (location != null) {
          headers.put("IQ-LAT", Double.toString(location.getLatitude()));
          headers.put("IQ-LONG", Double.toString(location.getLongitude()));
        }

        headers.put("IQ-LOCALE", locale.toString());
        // Age and gender may be null; HashMap keeps null values and the loop below skips them, so
        // those headers are absent rather than empty.
        headers.put("IQ-META-AGE", iqKit.getUserAge() == null ? null : iqKit.getUserAge().toString());
        headers.put("IQ-META-GENDER", iqKit.getUserGender());
        headers.put("IQ-ISO-DATE", mDateTimeFormatter.print(DateTime.now()));
        headers.put("IQ-OS", "Android");
        headers.put("IQ-PLATFORM", "Android");
        // only header names are logged, the values include the app token
        log.debug("HEADERS: {}", headers.keySet());
        // HashMap iteration order is unspecified, so headers are not added in the order they were
        // put.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          if (entry.getValue() != null)
            requestFacade.addHeader(entry.getKey(), entry.getValue());
        }
      }
    };
  }

  /**
   * Adapts the shared OkHttpClient to Retrofit's Client interface, so REST calls get its cache and
   * timeouts.
   */
  @Provides @Singleton public Client provideRestClient(@NonNull OkHttpClient httpClient) {
    return new OkClient(httpClient);
  }
}
