/*
 * Dagger factory for the ApiRequestInterceptor that OkHttpModule.provideOkHttpClient adds to the
 * client's interceptors. Its get() resolves the context, LocationManager, AppIdentity and Gson
 * providers in that order and passes them to OkHttpModule.provideRequestInterceptor. The first
 * three are the bindings that IQKitModule provides.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;
import android.location.LocationManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.api.ApiRequestInterceptor;
import org.tordevel.iqkit.util.AppIdentity;

public final class OkHttpModule_ProvideRequestInterceptorFactory implements Factory<ApiRequestInterceptor> {
  private final OkHttpModule module;
  private final Provider<Context> contextProvider;
  private final Provider<LocationManager> locationManagerProvider;
  private final Provider<AppIdentity> appIdentityProvider;
  private final Provider<Gson> gsonProvider;

  public OkHttpModule_ProvideRequestInterceptorFactory(
      OkHttpModule module,
      Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<AppIdentity> appIdentityProvider,
      Provider<Gson> gsonProvider) {
    // Each assert checks its argument only when assertions are enabled; without them a null
    // provider is kept and only fails when get() dereferences it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert appIdentityProvider != null;
    this.appIdentityProvider = appIdentityProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ApiRequestInterceptor get() {
    ApiRequestInterceptor provided = module.provideRequestInterceptor(contextProvider.get(), locationManagerProvider.get(), appIdentityProvider.get(), gsonProvider.get());
    // The module method's parameters carry Lombok @NonNull, so a null dependency throws inside
    // that method before reaching this point. This check covers a null return value.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Lets the component build the factory without calling the constructor directly; it adds no
   * checks of its own.
   */
  public static Factory<ApiRequestInterceptor> create(
      OkHttpModule module,
      Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<AppIdentity> appIdentityProvider,
      Provider<Gson> gsonProvider) {
    return new OkHttpModule_ProvideRequestInterceptorFactory(module, contextProvider, locationManagerProvider, appIdentityProvider, gsonProvider);
  }
}
