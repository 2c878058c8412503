/*
 * Builds TypefaceCache instances for dependency injection from a Context provider.
 */
package org.tordevel.iqkit.ui.typeface;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TypefaceCache_Factory implements Factory<TypefaceCache> {
  private final Provider<Context> contextProvider;

  public TypefaceCache_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TypefaceCache get() {  
    // Each call creates a new TypefaceCache with the Context fetched at that moment.
    return new TypefaceCache(contextProvider.get());
  }

  public static Factory<TypefaceCache> create(Provider<Context> contextProvider) {  
    return new TypefaceCache_Factory(contextProvider);
  }
}
