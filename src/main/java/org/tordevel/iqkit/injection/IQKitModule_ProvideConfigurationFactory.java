/*
 * Exposes IQKitModule.provideConfiguration as a Factory. get() returns the configuration object
 * the module was constructed with, the same instance on every call. If that stored value is null,
 * get() throws a NullPointerException.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.tordevel.iqkit.IQKitConfiguration;

public final class IQKitModule_ProvideConfigurationFactory
    implements Factory<IQKitConfiguration> {
  private final IQKitModule module;

  public IQKitModule_ProvideConfigurationFactory(IQKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IQKitConfiguration get() {
    return Preconditions.checkNotNull(
        module.provideConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IQKitConfiguration> create(IQKitModule module) {
    return new IQKitModule_ProvideConfigurationFactory(module);
  }
}
