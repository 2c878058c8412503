/*
 * Exposes IQKitModule.provideForegroundTracker as a Factory. This class does no caching of its
 * own, so each get() makes the module build a fresh ForegroundTracker. The result is checked for
 * null before it is returned.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.tordevel.iqkit.util.ForegroundTracker;

public final class IQKitModule_ProvideForegroundTrackerFactory implements Factory<ForegroundTracker> {
  private final IQKitModule module;

  public IQKitModule_ProvideForegroundTrackerFactory(IQKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ForegroundTracker get() {
    return Preconditions.checkNotNull(
        module.provideForegroundTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ForegroundTracker> create(IQKitModule module) {
    return new IQKitModule_ProvideForegroundTrackerFactory(module);
  }
}
