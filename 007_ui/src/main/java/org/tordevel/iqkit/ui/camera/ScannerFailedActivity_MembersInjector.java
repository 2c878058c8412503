/*
 * Fills the dependencies of a ScannerFailedActivity. It first runs the BaseActivity injector on
 * the instance, then sets mLogoramaService from its provider on each call. The assert checks in
 * the constructor only run when assertions are enabled.
 */
package org.tordevel.iqkit.ui.camera;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.api.LogoramaService;
import org.tordevel.iqkit.ui.app.BaseActivity;

public final class ScannerFailedActivity_MembersInjector
    implements MembersInjector<ScannerFailedActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<LogoramaService> mLogoramaServiceProvider;

  public ScannerFailedActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<LogoramaService> mLogoramaServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mLogoramaServiceProvider != null;
    this.mLogoramaServiceProvider = mLogoramaServiceProvider;
  }

  @Override
  public void injectMembers(ScannerFailedActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.mLogoramaService = mLogoramaServiceProvider.get();
  }

  public static MembersInjector<ScannerFailedActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<LogoramaService> mLogoramaServiceProvider) {
    return new ScannerFailedActivity_MembersInjector(supertypeInjector, mLogoramaServiceProvider);
  }
}
