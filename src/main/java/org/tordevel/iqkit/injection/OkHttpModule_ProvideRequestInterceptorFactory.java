/*
 * Supplies an ApiRequestInterceptor by handing the context, location manager, app identity and
 * Gson instances from its four providers to OkHttpModule.provideRequestInterceptor. The module and
 * providers are fixed at construction. Each get() resolves all four providers again and asks the
 * module for a new interceptor, and nothing is cached in this class.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;
import android.location.LocationManager;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.api.ApiRequestInterceptor;
import org.tordevel.iqkit.util.AppIdentity;

public final class OkHttpModule_ProvideRequestInterceptorFactory implements Factory<ApiRequestInterceptor> {
  private final OkHttpModule module;
  private final Provider<Context> contextProvider;
  private final Provider<LocationManager> locationManagerProvider;
  private final Provider<AppIdentity> appIdentityProvider;
  private final Provider<Gson> gsonProvider;

  /**
   * The null checks run only when JVM assertions are enabled. Without them, a null provider is
   * stored and fails with a NullPointerException at the first get().
   */
  public OkHttpModule_ProvideRequestInterceptorFactory(OkHttpModule module, Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider, Provider<AppIdentity> appIdentityProvider, Provider<Gson> gsonProvider) {  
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
    // Providers are resolved in argument order: context, location manager, identity, then Gson. A
    // null result from the module becomes a NullPointerException with this message rather than
    // being injected.
    return Preconditions.checkNotNull(
    module.provideRequestInterceptor(contextProvider.get(), locationManagerProvider.get(), appIdentityProvider.get(), gsonProvider.get()), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiRequestInterceptor> create(OkHttpModule module, Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider, Provider<AppIdentity> appIdentityProvider, Provider<Gson> gsonProvider) {  
    return new OkHttpModule_ProvideRequestInterceptorFactory(module, contextProvider, locationManagerProvider, appIdentityProvider, gsonProvider);
  }

}
