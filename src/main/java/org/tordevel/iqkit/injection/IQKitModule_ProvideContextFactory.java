/*
 * Dagger Factory for the Android Context: every get delegates to IQKitModule.provideContext on the
 * held module, create is a static shortcut for the constructor, and a null result throws.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IQKitModule_ProvideContextFactory implements Factory<Context> {
  private final IQKitModule module;

  public IQKitModule_ProvideContextFactory(IQKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(IQKitModule module) {
    return new IQKitModule_ProvideContextFactory(module);
  }
}
