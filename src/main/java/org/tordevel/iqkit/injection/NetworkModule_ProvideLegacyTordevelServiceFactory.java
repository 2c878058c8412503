/*
 * Exposes NetworkModule.provideLegacyTordevelService as a Factory. Each get() pulls a
 * RestAdapter.Builder from its provider and passes it to the module. The module points the builder
 * at LEGACY_SERVICE_URL and creates the service, and a null result raises a NullPointerException
 * with the fixed message.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.api.LegacyTordevelService;

import retrofit.RestAdapter;

public final class NetworkModule_ProvideLegacyTordevelServiceFactory
    implements Factory<LegacyTordevelService> {
  private final NetworkModule module;
  private final Provider<RestAdapter.Builder> builderProvider;

  public NetworkModule_ProvideLegacyTordevelServiceFactory(
      NetworkModule module,
      Provider<RestAdapter.Builder> builderProvider) {
    // These assertions run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored and surfaces only when get() dereferences it.
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public LegacyTordevelService get() {
    return Preconditions.checkNotNull(
        module.provideLegacyTordevelService(builderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LegacyTordevelService> create(
      NetworkModule module,
      Provider<RestAdapter.Builder> builderProvider) {
    return new NetworkModule_ProvideLegacyTordevelServiceFactory(module, builderProvider);
  }
}
