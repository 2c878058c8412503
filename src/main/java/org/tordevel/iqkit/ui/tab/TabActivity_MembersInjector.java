/*
 * Fills the injected members of a TabActivity by first delegating to the BaseActivity injector for
 * inherited members, then setting mTabPreviewCache from its provider. The static create method is
 * the factory for this injector, and injectMembers rejects a null activity.
 */
package org.tordevel.iqkit.ui.tab;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.app.BaseActivity;

public final class TabActivity_MembersInjector implements MembersInjector<TabActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<TabPreviewCache> mTabPreviewCacheProvider;

  public TabActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<TabPreviewCache> mTabPreviewCacheProvider) {  
    // These asserts check their arguments only when Java assertions are enabled at run time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mTabPreviewCacheProvider != null;
    this.mTabPreviewCacheProvider = mTabPreviewCacheProvider;
  }

  @Override
  public void injectMembers(TabActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's own field, so inherited state is set
    // first.
    supertypeInjector.injectMembers(instance);
    // The provider is queried on every injection, so each activity receives whatever instance the
    // provider yields at that time.
    instance.mTabPreviewCache = mTabPreviewCacheProvider.get();
  }

  public static MembersInjector<TabActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<TabPreviewCache> mTabPreviewCacheProvider) {  
    return new TabActivity_MembersInjector(supertypeInjector, mTabPreviewCacheProvider);
  }
}
