/*
 * Dagger members injector for HistoryFragment. It first runs the BaseFragment injector, then
 * assigns mDaoSession and mChannelStoreSet from their providers. Those fields are package-private,
 * which lets this class in the same package set them directly.
 */
package org.tordevel.iqkit.ui.history;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.ui.app.BaseFragment;

public final class HistoryFragment_MembersInjector
    implements MembersInjector<HistoryFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<DaoSession> mDaoSessionProvider;
  private final Provider<ChannelStoreSet> mChannelStoreSetProvider;

  public HistoryFragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector,
      Provider<DaoSession> mDaoSessionProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider) {
    // These asserts only run with assertions enabled. Otherwise a null provider fails later, in
    // injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDaoSessionProvider != null;
    this.mDaoSessionProvider = mDaoSessionProvider;
    assert mChannelStoreSetProvider != null;
    this.mChannelStoreSetProvider = mChannelStoreSetProvider;
  }

  @Override
  public void injectMembers(HistoryFragment instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, so the subclass assignments come after them.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get again, so whether fragments share the same DaoSession depends on
    // the provider passed in.
    instance.mDaoSession = mDaoSessionProvider.get();
    instance.mChannelStoreSet = mChannelStoreSetProvider.get();
  }

  public static MembersInjector<HistoryFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<DaoSession> mDaoSessionProvider,
      Provider<ChannelStoreSet> mChannelStoreSetProvider) {
    return new HistoryFragment_MembersInjector(supertypeInjector, mDaoSessionProvider, mChannelStoreSetProvider);
  }
}
