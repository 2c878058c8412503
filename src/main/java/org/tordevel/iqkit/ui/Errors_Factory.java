/*
 * Dagger Factory that builds a new Errors on each get(), taking a fresh Context from the provider
 * every time. The assert on a null provider runs only when assertions are enabled.
 */
package org.tordevel.iqkit.ui;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Errors_Factory implements Factory<Errors> {
  private final Provider<Context> contextProvider;

  public Errors_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Errors get() {  
    return new Errors(contextProvider.get());
  }

  public static Factory<Errors> create(Provider<Context> contextProvider) {  
    return new Errors_Factory(contextProvider);
  }
}
