/*
 * Fills the dependencies of a ScannerActivity. It first runs the BaseActivity injector on the
 * instance, then sets mImageChooser and mSearchService from their providers. A fresh get() is made
 * for each injected instance, so whether instances are shared depends on the providers passed in.
 * The null checks in the constructor are asserts and only run when assertions are enabled, while a
 * null instance always throws.
 */
package org.tordevel.iqkit.ui.camera;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.app.BaseActivity;

public final class ScannerActivity_MembersInjector implements MembersInjector<ScannerActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ImageChooser> mImageChooserProvider;
  private final Provider<SearchService> mSearchServiceProvider;

  public ScannerActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ImageChooser> mImageChooserProvider,
      Provider<SearchService> mSearchServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mImageChooserProvider != null;
    this.mImageChooserProvider = mImageChooserProvider;
    assert mSearchServiceProvider != null;
    this.mSearchServiceProvider = mSearchServiceProvider;
  }

  @Override
  public void injectMembers(ScannerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, and then the two fields of this class are set in
    // declaration order.
    supertypeInjector.injectMembers(instance);
    instance.mImageChooser = mImageChooserProvider.get();
    instance.mSearchService = mSearchServiceProvider.get();
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static MembersInjector<ScannerActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ImageChooser> mImageChooserProvider,
      Provider<SearchService> mSearchServiceProvider) {
    return new ScannerActivity_MembersInjector(
        supertypeInjector, mImageChooserProvider, mSearchServiceProvider);
  }
}
