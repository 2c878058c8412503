/*
 * Fills in CouponListFragment's dependencies. It first runs the BaseFragment injector, then sets
 * mWalletService from its provider. create and the constructor both just store the two
 * collaborators.
 */
package org.tordevel.iqkit.ui.coupons;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.api.WalletService;
import org.tordevel.iqkit.ui.app.BaseFragment;

public final class CouponListFragment_MembersInjector implements MembersInjector<CouponListFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<WalletService> mWalletServiceProvider;

  public CouponListFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<WalletService> mWalletServiceProvider) {
    // These asserts run only when JVM assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mWalletServiceProvider != null;
    this.mWalletServiceProvider = mWalletServiceProvider;
  }

  @Override
  public void injectMembers(CouponListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Asks the provider again on every injectMembers call, so whether the instance is shared
    // depends on the provider's binding.
    instance.mWalletService = mWalletServiceProvider.get();
  }

  public static MembersInjector<CouponListFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<WalletService> mWalletServiceProvider) {
    return new CouponListFragment_MembersInjector(supertypeInjector, mWalletServiceProvider);
  }
}
