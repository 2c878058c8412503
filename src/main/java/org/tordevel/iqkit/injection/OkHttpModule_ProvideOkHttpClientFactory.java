/*
 * Exposes OkHttpModule.provideOkHttpClient as a Factory. It holds a provider for each of the five
 * inputs. On every get() it draws the context, cache, SSL context, request interceptor and cookie
 * store in that order, passes them to the module and returns the client after a null check. Each
 * provider is queried again on every call, so whether clients share a cache, interceptor and
 * cookie store depends on the caching those providers do.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieStore;

import javax.inject.Provider;
import javax.net.ssl.SSLContext;

import org.tordevel.iqkit.api.ApiRequestInterceptor;

public final class OkHttpModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final OkHttpModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Cache> cacheProvider;
  private final Provider<SSLContext> ctxProvider;
  private final Provider<ApiRequestInterceptor> requestInterceptorProvider;
  private final Provider<CookieStore> cookieStoreProvider;

  public OkHttpModule_ProvideOkHttpClientFactory(
      OkHttpModule module,
      Provider<Context> contextProvider,
      Provider<Cache> cacheProvider,
      Provider<SSLContext> ctxProvider,
      Provider<ApiRequestInterceptor> requestInterceptorProvider,
      Provider<CookieStore> cookieStoreProvider) {
    // Assertions fire only when assertions are enabled. Otherwise a null provider is stored and
    // fails with a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert ctxProvider != null;
    this.ctxProvider = ctxProvider;
    assert requestInterceptorProvider != null;
    this.requestInterceptorProvider = requestInterceptorProvider;
    assert cookieStoreProvider != null;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            contextProvider.get(),
            cacheProvider.get(),
            ctxProvider.get(),
            requestInterceptorProvider.get(),
            cookieStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      OkHttpModule module,
      Provider<Context> contextProvider,
      Provider<Cache> cacheProvider,
      Provider<SSLContext> ctxProvider,
      Provider<ApiRequestInterceptor> requestInterceptorProvider,
      Provider<CookieStore> cookieStoreProvider) {
    return new OkHttpModule_ProvideOkHttpClientFactory(
        module,
        contextProvider,
        cacheProvider,
        ctxProvider,
        requestInterceptorProvider,
        cookieStoreProvider);
  }
}
