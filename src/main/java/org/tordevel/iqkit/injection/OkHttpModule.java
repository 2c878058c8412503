/*
 * Builds the HTTP stack: a disk cache under the app's cache directory, a cookie store tied to the
 * application context, a TLS SSLContext, and a request interceptor given the context, location
 * manager, app identity and Gson. provideOkHttpClient combines these into one OkHttpClient. That
 * client accepts all cookies, uses the cache, runs the interceptor on each request and takes its
 * socket factory from the SSLContext. All five providers are scoped, so a component keeps one of
 * each object.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import lombok.NonNull;

import org.tordevel.iqkit.api.ApiRequestInterceptor;
import org.tordevel.iqkit.http.PersistentCookieStore;
import org.tordevel.iqkit.util.AppIdentity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Module
public class OkHttpModule {

    private static final Logger log = LoggerFactory.getLogger(OkHttpModule.class);

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB). The product fits in an int, so it is
     * computed without overflow before being widened to long.
     */
    private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;

    @Provides
    @IQKitScope
    Cache provideCache(@NonNull Context context) {
        return new Cache(new File(context.getCacheDir(), "okhttp-cache"), MAX_CACHE_SIZE);
    }

    @Provides
    @IQKitScope
    OkHttpClient provideOkHttpClient(Context context,
                                     Cache cache,
                                     SSLContext ctx,
                                     ApiRequestInterceptor requestInterceptor,
                                     CookieStore cookieStore) {

        // ACCEPT_ALL keeps cookies from any origin, and the manager reads and writes them through
        // the injected CookieStore.
        CookieManager cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);

        OkHttpClient httpClient = new OkHttpClient();
        // The null check lets a binding that yields no cache leave the client without one, instead
        // of failing on setCache.
        if (cache != null) {
            httpClient.setCache(cache);
        }
        httpClient.setConnectTimeout(1, TimeUnit.MINUTES);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        httpClient.setCookieHandler(cookieManager);
        httpClient.interceptors().add(requestInterceptor);
        httpClient.setSslSocketFactory(ctx.getSocketFactory());

        return httpClient;
    }

    @Provides
    @IQKitScope
    public CookieStore provideCookieStore(Context context) {
        // The store is given the application context rather than the injected one, so it does not
        // keep a shorter-lived Context alive.
        return new PersistentCookieStore(context.getApplicationContext());
    }

    @Provides
    @IQKitScope
    public ApiRequestInterceptor provideRequestInterceptor(@NonNull Context context,
                                                           @NonNull LocationManager locationManager,
                                                           @NonNull AppIdentity appIdentity,
                                                           @NonNull Gson gson) {
        return new ApiRequestInterceptor(context, locationManager, appIdentity, gson);
    }

    @Provides
    @IQKitScope
    SSLContext provideSSLContext() {
        // ctx starts as null. If getInstance or init throws a GeneralSecurityException, the error
        // is logged and the method returns null instead of propagating the exception.
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("TLS");
            // Default trust managers validate the server's certificate chain
            ctx.init(null, null, new SecureRandom());
        } catch (GeneralSecurityException e) {
            log.error("error initialising SSLContext", e);
        }

        return ctx;
    }
}
