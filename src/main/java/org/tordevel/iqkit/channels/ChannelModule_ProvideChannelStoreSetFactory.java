/*
 * Dagger factory that builds a ChannelStoreSet by taking the Context, Gson and Bus from their
 * providers and handing them to ChannelModule.provideChannelStoreSet. The providers are read again
 * on every get call.
 */
package org.tordevel.iqkit.channels;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelModule_ProvideChannelStoreSetFactory implements Factory<ChannelStoreSet> {
  private final ChannelModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Bus> busProvider;

  public ChannelModule_ProvideChannelStoreSetFactory(ChannelModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider, Provider<Bus> busProvider) {  
    // These null checks run only when the JVM has assertions enabled.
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
    ChannelStoreSet provided = module.provideChannelStoreSet(contextProvider.get(), gsonProvider.get(), busProvider.get());
    // A null from the module method becomes an immediate NullPointerException, because the
    // providing method is not marked nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ChannelStoreSet> create(ChannelModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider, Provider<Bus> busProvider) {  
    return new ChannelModule_ProvideChannelStoreSetFactory(module, contextProvider, gsonProvider, busProvider);
  }
}
