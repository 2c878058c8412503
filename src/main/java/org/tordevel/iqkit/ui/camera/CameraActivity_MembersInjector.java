/*
 * Dagger members injector for CameraActivity. It first fills BaseActivity's members through the
 * supertype injector, then sets mImageChooser from its provider, which gives the activity a fresh
 * value on each injection.
 */
package org.tordevel.iqkit.ui.camera;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.app.BaseActivity;

public final class CameraActivity_MembersInjector implements MembersInjector<CameraActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ImageChooser> mImageChooserProvider;

  public CameraActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<ImageChooser> mImageChooserProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mImageChooserProvider != null;
    this.mImageChooserProvider = mImageChooserProvider;
  }

  @Override
  public void injectMembers(CameraActivity instance) {
    // A null activity is refused at once, before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.mImageChooser = mImageChooserProvider.get();
  }

  public static MembersInjector<CameraActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ImageChooser> mImageChooserProvider) {
    return new CameraActivity_MembersInjector(supertypeInjector, mImageChooserProvider);
  }
}
