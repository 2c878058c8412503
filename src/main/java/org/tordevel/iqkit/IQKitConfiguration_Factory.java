/*
 * Creates a new IQKitConfiguration from the provided Context on each get() call, implementing
 * Dagger's Factory; create() only wraps the constructor.
 */
package org.tordevel.iqkit;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IQKitConfiguration_Factory implements Factory<IQKitConfiguration> {
  private final Provider<Context> contextProvider;

  /**
   * A null provider is caught only when assertions are enabled.
   */
  public IQKitConfiguration_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IQKitConfiguration get() {    
    return new IQKitConfiguration(contextProvider.get());
  }

  public static Factory<IQKitConfiguration> create(Provider<Context> contextProvider) {    
    return new IQKitConfiguration_Factory(contextProvider);
  }
}
