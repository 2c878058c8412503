/*
 * Supplies Retrofit's Client by resolving the OkHttpClient provider and handing the client to
 * RetrofitModule.provideRestClient, which wraps it in an OkClient. Every get() builds a new
 * wrapper around whatever client the provider returns at that moment.
 */
package org.tordevel.iqkit.injection;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.client.Client;

public final class RetrofitModule_ProvideRestClientFactory implements Factory<Client> {
  private final RetrofitModule module;
  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * These null checks run only with assertions enabled, so a null provider otherwise fails at
   * get().
   */
  public RetrofitModule_ProvideRestClientFactory(RetrofitModule module, Provider<OkHttpClient> httpClientProvider) {  
    assert module != null;
    this.module = module;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override 
  public Client get() {  
    return Preconditions.checkNotNull(
    module.provideRestClient(httpClientProvider.get()), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Client> create(RetrofitModule module, Provider<OkHttpClient> httpClientProvider) {  
    return new RetrofitModule_ProvideRestClientFactory(module, httpClientProvider);
  }

}
