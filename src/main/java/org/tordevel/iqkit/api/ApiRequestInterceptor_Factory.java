/*
 * Dagger factory for ApiRequestInterceptor. On each get() it takes a Context, LocationManager,
 * AppIdentity and Gson from its four providers and passes them to the injected constructor.
 * Because that constructor reads the locale from the Context, each new instance captures the
 * locale current when get() is called.
 */
package org.tordevel.iqkit.api;

import android.content.Context;
import android.location.LocationManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.util.AppIdentity;

public final class ApiRequestInterceptor_Factory implements Factory<ApiRequestInterceptor> {
  private final Provider<Context> contextProvider;
  private final Provider<LocationManager> locationManagerProvider;
  private final Provider<AppIdentity> appIdentityProvider;
  private final Provider<Gson> gsonProvider;

  public ApiRequestInterceptor_Factory(
      Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<AppIdentity> appIdentityProvider,
      Provider<Gson> gsonProvider) {
    // These checks run only with Java assertions enabled.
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
    return new ApiRequestInterceptor(
        contextProvider.get(),
        locationManagerProvider.get(),
        appIdentityProvider.get(),
        gsonProvider.get());
  }

  public static Factory<ApiRequestInterceptor> create(
      Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<AppIdentity> appIdentityProvider,
      Provider<Gson> gsonProvider) {
    return new ApiRequestInterceptor_Factory(
        contextProvider,
        locationManagerProvider,
        appIdentityProvider,
        gsonProvider);
  }
}
