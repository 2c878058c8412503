/*
 * Creates a TabPreviewRequestHandler on every get from the cache that the provider returns at that
 * moment, then runs the members injector on it before returning, so any injected fields are set by
 * the time the caller sees the instance. The null checks on both arguments run only when Java
 * assertions are enabled.
 */
package org.tordevel.iqkit.ui.tab;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TabPreviewRequestHandler_Factory implements Factory<TabPreviewRequestHandler> {
  private final MembersInjector<TabPreviewRequestHandler> membersInjector;
  private final Provider<TabPreviewCache> tabPreviewCacheProvider;

  public TabPreviewRequestHandler_Factory(
      MembersInjector<TabPreviewRequestHandler> membersInjector,
      Provider<TabPreviewCache> tabPreviewCacheProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert tabPreviewCacheProvider != null;
    this.tabPreviewCacheProvider = tabPreviewCacheProvider;
  }

  @Override
  public TabPreviewRequestHandler get() {
    TabPreviewRequestHandler instance = new TabPreviewRequestHandler(tabPreviewCacheProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<TabPreviewRequestHandler> create(
      MembersInjector<TabPreviewRequestHandler> membersInjector,
      Provider<TabPreviewCache> tabPreviewCacheProvider) {
    return new TabPreviewRequestHandler_Factory(membersInjector, tabPreviewCacheProvider);
  }
}
