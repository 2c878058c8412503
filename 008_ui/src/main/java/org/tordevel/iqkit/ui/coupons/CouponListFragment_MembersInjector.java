/*
 * Performs field injection for CouponListFragment in Dagger's MembersInjector form. Injection
 * first runs the injector for BaseFragment and then assigns mErrorHandler from its provider, so
 * fields declared in the superclass are filled before the subclass field.
 */
package org.tordevel.iqkit.ui.coupons;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.BaseFragment;
import org.tordevel.iqkit.ui.ErrorHandler;

public final class CouponListFragment_MembersInjector implements MembersInjector<CouponListFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<ErrorHandler> mErrorHandlerProvider;

  public CouponListFragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector, Provider<ErrorHandler> mErrorHandlerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mErrorHandlerProvider != null;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  @Override
  public void injectMembers(CouponListFragment instance) {
    // Fails fast with a clear message instead of letting a null reach the superclass injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Calls get() on every injection, so whether instances are shared depends on the provider's
    // binding scope.
    instance.mErrorHandler = mErrorHandlerProvider.get();
  }

  public static MembersInjector<CouponListFragment> create(MembersInjector<BaseFragment> supertypeInjector, Provider<ErrorHandler> mErrorHandlerProvider) {  
      return new CouponListFragment_MembersInjector(supertypeInjector, mErrorHandlerProvider);
  }
}
