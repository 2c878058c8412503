/*
 * Exposes NetworkModule.provideTordevelService as a Factory. On each get() it takes a builder and
 * the IQKitConfiguration from their providers. The module sets the builder's endpoint to the
 * configuration's server URL, builds the adapter and creates the service. A null result raises a
 * NullPointerException with the fixed message.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.api.TordevelService;

import retrofit.RestAdapter;

public final class NetworkModule_ProvideTordevelServiceFactory implements Factory<TordevelService> {
  private final NetworkModule module;
  private final Provider<RestAdapter.Builder> builderProvider;
  private final Provider<IQKitConfiguration> configurationProvider;

  public NetworkModule_ProvideTordevelServiceFactory(
      NetworkModule module,
      Provider<RestAdapter.Builder> builderProvider,
      Provider<IQKitConfiguration> configurationProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public TordevelService get() {
    // The builder is drawn before the configuration, matching the module's parameter order. If
    // either provider throws, get() stops before any adapter or service is created.
    return Preconditions.checkNotNull(
        module.provideTordevelService(builderProvider.get(), configurationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TordevelService> create(
      NetworkModule module,
      Provider<RestAdapter.Builder> builderProvider,
      Provider<IQKitConfiguration> configurationProvider) {
    return new NetworkModule_ProvideTordevelServiceFactory(
        module, builderProvider, configurationProvider);
  }
}
