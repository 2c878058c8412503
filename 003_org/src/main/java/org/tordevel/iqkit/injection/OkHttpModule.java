/*
 * Builds the scoped OkHttp client and the parts it is assembled from: a disk cache, a cookie
 * store, the API request interceptor and a TLS SSLContext. Dagger resolves those four bindings and
 * passes them into provideOkHttpClient, which wires them together with fixed timeouts. Since all
 * of them are @IQKitScope, every consumer of the client shares the same cache, cookies and
 * interceptor.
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
     * 100 × 1024 × 1024 = 104,857,600 bytes, i.e. 100 MiB. The product fits in an int, so nothing
     * overflows before it widens to long.
     */
    private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;

    @Provides
    @IQKitScope
    Cache provideCache(@NonNull Context context) {
        return new Cache(new File(context.getCacheDir(), "okhttp-cache"), MAX_CACHE_SIZE);
    }

    @Provides
    @IQKitScope
    OkHttpClient provideOkHttpClient(Context context, Cache cache, SSLContext ctx, ApiRequestInterceptor requestInterceptor, CookieStore cookieStore) {
        // ACCEPT_ALL keeps every cookie a server sets, whatever its domain, in the injected store.
        CookieManager cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        OkHttpClient httpClient = new OkHttpClient();

        if (cache != null)
            httpClient.setCache(cache);

        // Opening a connection may take up to one minute, while each read or write may stall for
        // at most 30 seconds before the call fails.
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
    public CookieStore provideCookieStore(Context context){
        // Uses the application context, so the store does not hold on to whatever shorter-lived
        // context was injected.
        return new PersistentCookieStore(context.getApplicationContext());
    }

    @Provides
    @IQKitScope
    public ApiRequestInterceptor provideRequestInterceptor(@NonNull Context context, @NonNull LocationManager locationManager, @NonNull AppIdentity appIdentity, @NonNull Gson gson){
        return new ApiRequestInterceptor(context, locationManager, appIdentity, gson);
    }

    @Provides
    @IQKitScope
    SSLContext provideSSLContext(){
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate checks
            ctx.init(null, null, new SecureRandom());
        } catch (GeneralSecurityException e) {
            log.error("error initialising SSLContext", e);
        }
        return ctx;
    }
}
