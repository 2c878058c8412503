/*
 * Creates a new AppIdentity on each get, using whatever Context its provider returns at that call;
 * the constructor's assert runs only with assertions enabled.
 */
package org.tordevel.iqkit.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppIdentity_Factory implements Factory<AppIdentity> {
  private final Provider<Context> contextProvider;

  public AppIdentity_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override public AppIdentity get() {
    return new AppIdentity(contextProvider.get());
  }

  public static Factory<AppIdentity> create(Provider<Context> contextProvider) {
    return new AppIdentity_Factory(contextProvider);
  }
}
