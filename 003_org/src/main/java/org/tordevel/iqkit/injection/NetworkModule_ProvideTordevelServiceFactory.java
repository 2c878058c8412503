/*
 * Dagger factory that obtains a TordevelService by calling NetworkModule.provideTordevelService
 * with a RestAdapter.Builder and the IQKitConfiguration. Each time get() runs, it resolves the
 * builder first and the configuration second. A null result from the module method is turned into
 * a NullPointerException rather than handed to the injection site.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;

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
    TordevelService provided = module.provideTordevelService(builderProvider.get(), configurationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that only wraps the three arguments; the constructor's asserts are the only
   * explicit null checks they get.
   */
  public static Factory<TordevelService> create(
      NetworkModule module,
      Provider<RestAdapter.Builder> builderProvider,
      Provider<IQKitConfiguration> configurationProvider) {
    return new NetworkModule_ProvideTordevelServiceFactory(module, builderProvider, configurationProvider);
  }
}
