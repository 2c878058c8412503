/*
 * Dagger Factory for the Otto Bus: each get calls IQKitModule.provideBus on the module passed to
 * the constructor and throws a NullPointerException if that method returns null.
 */
package org.tordevel.iqkit.injection;

import com.squareup.otto.Bus;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IQKitModule_ProvideBusFactory implements Factory<Bus> {
  private final IQKitModule module;

  public IQKitModule_ProvideBusFactory(IQKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Bus get() {
    return Preconditions.checkNotNull(
        module.provideBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Bus> create(IQKitModule module) {
    return new IQKitModule_ProvideBusFactory(module);
  }
}
