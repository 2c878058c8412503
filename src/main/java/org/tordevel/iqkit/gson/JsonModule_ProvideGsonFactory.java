/*
 * Dagger Factory that supplies the Gson instance: each get first asks builderProvider for a
 * GsonBuilder, then hands that builder to JsonModule.provideGson and returns what it builds.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class JsonModule_ProvideGsonFactory implements Factory<Gson> {
  private final JsonModule module;
  private final Provider<GsonBuilder> builderProvider;

  public JsonModule_ProvideGsonFactory(
      JsonModule module, Provider<GsonBuilder> builderProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public Gson get() {
    // A null result from provideGson becomes a NullPointerException with this message, so callers
    // never receive a null Gson.
    return Preconditions.checkNotNull(
        module.provideGson(builderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(
      JsonModule module, Provider<GsonBuilder> builderProvider) {
    return new JsonModule_ProvideGsonFactory(module, builderProvider);
  }
}
