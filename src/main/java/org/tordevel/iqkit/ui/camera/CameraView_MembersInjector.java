/*
 * Fills CameraView's mBus field from a Bus provider. The constructor and create store the
 * provider, and injectMembers reads it on every call, so each injection gets whatever the provider
 * returns at that moment.
 */
package org.tordevel.iqkit.ui.camera;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CameraView_MembersInjector implements MembersInjector<CameraView> {
  private final Provider<Bus> mBusProvider;

  public CameraView_MembersInjector(Provider<Bus> mBusProvider) {  
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<CameraView> create(Provider<Bus> mBusProvider) {  
      return new CameraView_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(CameraView instance) {
    // Rejects a null instance with an exception; injectMBus has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBus = mBusProvider.get();
  }
  
  public static void injectMBus(CameraView instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }
}
