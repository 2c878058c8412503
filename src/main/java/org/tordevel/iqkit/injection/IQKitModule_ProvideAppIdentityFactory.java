/*
 * Exposes IQKitModule.provideAppIdentity as a Dagger Factory. On each get() call the module builds
 * a new AppIdentity from its stored context. A null result is rejected with a NullPointerException
 * that carries the fixed message.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.tordevel.iqkit.util.AppIdentity;

public final class IQKitModule_ProvideAppIdentityFactory implements Factory<AppIdentity> {
  private final IQKitModule module;

  public IQKitModule_ProvideAppIdentityFactory(IQKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppIdentity get() {
    return Preconditions.checkNotNull(
        module.provideAppIdentity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppIdentity> create(IQKitModule module) {
    return new IQKitModule_ProvideAppIdentityFactory(module);
  }
}
