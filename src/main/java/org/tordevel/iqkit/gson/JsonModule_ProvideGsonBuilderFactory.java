/*
 * Hands Dagger a GsonBuilder by calling the JSON module's builder method on every get, so no
 * instance is reused.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.GsonBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JsonModule_ProvideGsonBuilderFactory implements Factory<GsonBuilder> {
  private final JsonModule module;

  public JsonModule_ProvideGsonBuilderFactory(JsonModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GsonBuilder get() {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideGsonBuilder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonBuilder> create(JsonModule module) {
    return new JsonModule_ProvideGsonBuilderFactory(module);
  }
}
