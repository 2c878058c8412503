/*
 * Dagger factory that builds a SystemImageChooser from the Context its provider supplies.
 */
package org.tordevel.iqkit.ui.camera;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SystemImageChooser_Factory implements Factory<SystemImageChooser> {
  private final Provider<Context> contextProvider;

  public SystemImageChooser_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SystemImageChooser get() {  
    // Each call builds a new chooser, which repeats the activity lookup and creates another temp
    // file name.
    return new SystemImageChooser(contextProvider.get());
  }

  public static Factory<SystemImageChooser> create(Provider<Context> contextProvider) {  
    return new SystemImageChooser_Factory(contextProvider);
  }
}
