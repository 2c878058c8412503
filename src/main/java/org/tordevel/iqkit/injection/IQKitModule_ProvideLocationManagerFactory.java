/*
 * Dagger Factory for the LocationManager: get returns whatever IQKitModule.provideLocationManager
 * gives, so whether callers share one instance depends on that method; a null return throws a
 * NullPointerException instead.
 */
package org.tordevel.iqkit.injection;

import android.location.LocationManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IQKitModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
  private final IQKitModule module;

  public IQKitModule_ProvideLocationManagerFactory(IQKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocationManager get() {
    return Preconditions.checkNotNull(
        module.provideLocationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationManager> create(IQKitModule module) {
    return new IQKitModule_ProvideLocationManagerFactory(module);
  }
}
