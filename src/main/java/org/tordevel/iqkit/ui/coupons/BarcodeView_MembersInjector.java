/*
 * Injects BarcodeView. After the RelativeLayout supertype's members are injected, it replaces the
 * shared static encoder with one from its provider, so every BarcodeView, existing or created
 * later, then draws with that encoder.
 */
package org.tordevel.iqkit.ui.coupons;

import android.widget.RelativeLayout;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BarcodeView_MembersInjector implements MembersInjector<BarcodeView> {
  private final MembersInjector<RelativeLayout> supertypeInjector;
  private final Provider<Encoder> sEncoderProvider;

  public BarcodeView_MembersInjector(
      MembersInjector<RelativeLayout> supertypeInjector,
      Provider<Encoder> sEncoderProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert sEncoderProvider != null;
    this.sEncoderProvider = sEncoderProvider;
  }

  @Override
  public void injectMembers(BarcodeView instance) {
    // A null instance is rejected explicitly, even though the only field written here is static.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Because the field is static, each injection replaces the encoder for all views, and the last
    // injection wins.
    BarcodeView.sEncoder = sEncoderProvider.get();
  }

  public static MembersInjector<BarcodeView> create(
      MembersInjector<RelativeLayout> supertypeInjector,
      Provider<Encoder> sEncoderProvider) {
    return new BarcodeView_MembersInjector(supertypeInjector, sEncoderProvider);
  }
}
