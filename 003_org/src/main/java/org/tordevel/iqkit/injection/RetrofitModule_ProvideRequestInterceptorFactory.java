/*
 * Supplies the Retrofit RequestInterceptor by delegating to the module's provideRequestInterceptor
 * method. Each get() call fetches a Context, an AppIdentity and a LocationManager from their
 * providers and passes them along. The module and the providers are fixed at construction, and
 * create() is a static shortcut for the constructor.
 */
package org.tordevel.iqkit.injection;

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
   * Null arguments are rejected here only when Java assertions are enabled; otherwise a null would
   * surface later as a NullPointerException inside get().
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
    // The three providers are asked for values on every call, so whether results are shared
    // depends on those providers and on the module method.
    RequestInterceptor result = module.provideRequestInterceptor(contextProvider.get(), appIdentityProvider.get(), locationManagerProvider.get());
    // A null from the module method is turned into an immediate NullPointerException, since this
    // binding is not declared nullable.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<RequestInterceptor> create(RetrofitModule module, Provider<Context> contextProvider, Provider<AppIdentity> appIdentityProvider, Provider<LocationManager> locationManagerProvider) {    
    return new RetrofitModule_ProvideRequestInterceptorFactory(module, contextProvider, appIdentityProvider, locationManagerProvider);
  }
}
