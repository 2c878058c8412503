/*
 * Dagger factory held as one enum instance; each get() still returns a new UriHandler.
 */
package org.tordevel.iqkit.ui;

import dagger.internal.Factory;

public enum UriHandler_Factory implements Factory<UriHandler> {
  INSTANCE;

  @Override
  public UriHandler get() {
    return new UriHandler();
  }

  public static Factory<UriHandler> create() {
    return INSTANCE;
  }
}
