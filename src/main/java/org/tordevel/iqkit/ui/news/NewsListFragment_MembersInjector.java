/*
 * Fills the injected fields of a NewsListFragment. It first runs the BaseFragment injector on the
 * instance, then sets mNewsService from its provider. create is a static shortcut to the
 * constructor.
 */
package org.tordevel.iqkit.ui.news;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.api.NewsService;
import org.tordevel.iqkit.ui.app.BaseFragment;

public final class NewsListFragment_MembersInjector implements MembersInjector<NewsListFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<NewsService> mNewsServiceProvider;

  public NewsListFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<NewsService> mNewsServiceProvider) {  
    // Asserts are checked only when assertions are enabled, so otherwise null arguments are stored
    // as given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mNewsServiceProvider != null;
    this.mNewsServiceProvider = mNewsServiceProvider;
  }

  @Override
  public void injectMembers(NewsListFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is queried on each injection, so whether fragments share one service depends on
    // that provider.
    instance.mNewsService = mNewsServiceProvider.get();
  }

  public static MembersInjector<NewsListFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<NewsService> mNewsServiceProvider) {  
    return new NewsListFragment_MembersInjector(supertypeInjector, mNewsServiceProvider);
  }
}
