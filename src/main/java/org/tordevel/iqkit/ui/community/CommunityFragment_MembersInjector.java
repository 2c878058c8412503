/*
 * Fills the injectable fields of a CommunityFragment. It first runs the injector for BaseFragment,
 * then sets mDaoSession, mSearchService and mLogService from their providers. The providers are
 * asked again on every injection.
 */
package org.tordevel.iqkit.ui.community;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.api.LogService;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.app.BaseFragment;

public final class CommunityFragment_MembersInjector implements MembersInjector<CommunityFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<DaoSession> mDaoSessionProvider;
  private final Provider<SearchService> mSearchServiceProvider;
  private final Provider<LogService> mLogServiceProvider;

  public CommunityFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<DaoSession> mDaoSessionProvider,
      Provider<SearchService> mSearchServiceProvider,
      Provider<LogService> mLogServiceProvider) {  
    // These checks run only when JVM assertions are enabled; otherwise a null provider only fails
    // when injectMembers calls it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDaoSessionProvider != null;
    this.mDaoSessionProvider = mDaoSessionProvider;
    assert mSearchServiceProvider != null;
    this.mSearchServiceProvider = mSearchServiceProvider;
    assert mLogServiceProvider != null;
    this.mLogServiceProvider = mLogServiceProvider;
  }

  @Override
  public void injectMembers(CommunityFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are set before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // Whether get() returns a shared or a new instance depends on the provider's scope.
    instance.mDaoSession = mDaoSessionProvider.get();
    instance.mSearchService = mSearchServiceProvider.get();
    instance.mLogService = mLogServiceProvider.get();
  }

  public static MembersInjector<CommunityFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<DaoSession> mDaoSessionProvider,
      Provider<SearchService> mSearchServiceProvider,
      Provider<LogService> mLogServiceProvider) {  
    return new CommunityFragment_MembersInjector(
        supertypeInjector, mDaoSessionProvider, mSearchServiceProvider, mLogServiceProvider);
  }
}
