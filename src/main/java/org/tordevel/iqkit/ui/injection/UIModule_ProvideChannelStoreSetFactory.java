/*
 * Dagger factory for UIModule's ChannelStoreSet binding. Each get pulls a Context, Gson and Bus
 * from their providers, passes them to provideChannelStoreSet and rejects a null result.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.channels.ChannelStoreSet;

public final class UIModule_ProvideChannelStoreSetFactory
    implements Factory<ChannelStoreSet> {
  private final UIModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Bus> busProvider;

  public UIModule_ProvideChannelStoreSetFactory(UIModule module,
      Provider<Context> contextProvider, Provider<Gson> gsonProvider,
      Provider<Bus> busProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public ChannelStoreSet get() {
    // The three providers are queried in argument order on each call. Nothing is cached here, so
    // any reuse of one store comes from the ScopedProvider that DaggerUIComponent wraps around
    // this factory.
    ChannelStoreSet provided = module.provideChannelStoreSet(contextProvider.get(), gsonProvider.get(), busProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that initialize in DaggerUIComponent uses, with the module and providers it
   * has already built.
   */
  public static Factory<ChannelStoreSet> create(UIModule module,
      Provider<Context> contextProvider, Provider<Gson> gsonProvider,
      Provider<Bus> busProvider) {
    return new UIModule_ProvideChannelStoreSetFactory(module, contextProvider, gsonProvider, busProvider);
  }
}
