/*
 * Wraps a UIModule as a Dagger Factory of Context. Each get() call asks the module's
 * provideContext and returns its result.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UIModule_ProvideContextFactory implements Factory<Context> {
  private final UIModule module;

  public UIModule_ProvideContextFactory(UIModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // A null from provideContext fails here with the message below instead.
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(UIModule module) {
    return new UIModule_ProvideContextFactory(module);
  }
}
