/*
 * Dagger Factory for the request interceptor. get() resolves a Context, AppIdentity and
 * LocationManager and passes them to RetrofitModule.provideRequestInterceptor. That method reads
 * the locale when called, so each get() yields an interceptor bound to the locale current at that
 * moment.
 */
package org.tordevel.iqkit;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.util.AppIdentity;

import retrofit.RequestInterceptor;

public final class RetrofitModule_ProvideRequestInterceptorFactory implements Factory<RequestInterceptor> {
  private final RetrofitModule module;
  private final Provider<Context> contextProvider;
  private final Provider<AppIdentity> appIdentityProvider;
  private final Provider<LocationManager> locationManagerProvider;

  /**
   * The asserts only run with Java assertions enabled; otherwise a null module or provider is
   * stored and fails on the first get().
   */
  public RetrofitModule_ProvideRequestInterceptorFactory(RetrofitModule module, Provider<Context> contextProvider, Provider<AppIdentity> appIdentityProvider, Provider<LocationManager> locationManagerProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert appIdentityProvider != null;
    this.appIdentityProvider = appIdentityProvider;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public RequestInterceptor get() {
    // The providers are queried in parameter order: context, identity, location manager.
    RequestInterceptor provided = module.provideRequestInterceptor(contextProvider.get(), appIdentityProvider.get(), locationManagerProvider.get());
    // provideRequestInterceptor is not marked nullable, so a null result is turned into an
    // immediate NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RequestInterceptor> create(RetrofitModule module, Provider<Context> contextProvider, Provider<AppIdentity> appIdentityProvider, Provider<LocationManager> locationManagerProvider) {
    return new RetrofitModule_ProvideRequestInterceptorFactory(module, contextProvider, appIdentityProvider, locationManagerProvider);
  }
}
