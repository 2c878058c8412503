/*
 * Fills the injectable fields of a SearchResultFragment from seven Providers fixed at
 * construction. injectMembers sets five fields through the BaseFragment type and then the
 * fragment's own account service and Gson fields, calling each Provider's get() once per
 * injection. The two static methods set just one of the fragment's own fields each.
 */
package org.tordevel.iqkit.ui.app;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.api.AccountService;
import org.tordevel.iqkit.ui.uri.UriHandler;

public final class SearchResultFragment_MembersInjector implements MembersInjector<SearchResultFragment> {
  private final Provider<Bus> mBusProvider;

  private final Provider<Toasts> mToastsProvider;

  private final Provider<Alerts> mAlertsProvider;

  private final Provider<AnalyticsProxy> mAnalyticsProxyProvider;

  private final Provider<UriHandler> mUriHandlerProvider;

  private final Provider<AccountService> mAccountServiceProvider;

  private final Provider<Gson> mGsonProvider;

  public SearchResultFragment_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<AnalyticsProxy> mAnalyticsProxyProvider,
      Provider<UriHandler> mUriHandlerProvider,
      Provider<AccountService> mAccountServiceProvider,
      Provider<Gson> mGsonProvider) {
    // These asserts reject a null Provider only when the JVM runs with assertions enabled;
    // otherwise the null is stored and injectMembers throws NullPointerException at that
    // Provider's get().
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mToastsProvider != null;
    this.mToastsProvider = mToastsProvider;
    assert mAlertsProvider != null;
    this.mAlertsProvider = mAlertsProvider;
    assert mAnalyticsProxyProvider != null;
    this.mAnalyticsProxyProvider = mAnalyticsProxyProvider;
    assert mUriHandlerProvider != null;
    this.mUriHandlerProvider = mUriHandlerProvider;
    assert mAccountServiceProvider != null;
    this.mAccountServiceProvider = mAccountServiceProvider;
    assert mGsonProvider != null;
    this.mGsonProvider = mGsonProvider;
  }

  /**
   * Does nothing beyond calling the constructor, so each call yields a separate injector over the
   * same Providers.
   */
  public static MembersInjector<SearchResultFragment> create(
      Provider<Bus> mBusProvider,
      Provider<Toasts> mToastsProvider,
      Provider<Alerts> mAlertsProvider,
      Provider<AnalyticsProxy> mAnalyticsProxyProvider,
      Provider<UriHandler> mUriHandlerProvider,
      Provider<AccountService> mAccountServiceProvider,
      Provider<Gson> mGsonProvider) {
    return new SearchResultFragment_MembersInjector(
        mBusProvider,
        mToastsProvider,
        mAlertsProvider,
        mAnalyticsProxyProvider,
        mUriHandlerProvider,
        mAccountServiceProvider,
        mGsonProvider);
  }

  @Override
  public void injectMembers(SearchResultFragment instance) {
    // A null fragment is rejected before any Provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((BaseFragment) instance).mBus = mBusProvider.get();
    ((BaseFragment) instance).mToasts = mToastsProvider.get();
    ((BaseFragment) instance).mAlerts = mAlertsProvider.get();
    ((BaseFragment) instance).mAnalyticsProxy = mAnalyticsProxyProvider.get();
    ((BaseFragment) instance).mUriHandler = mUriHandlerProvider.get();
    // Set after the five BaseFragment fields, so the Providers are asked in the same order the
    // constructor takes them.
    instance.mAccountService = mAccountServiceProvider.get();
    instance.mGson = mGsonProvider.get();
  }

  /**
   * Neither static method checks instance; with a null instance the Provider's get() still runs
   * first, and the field write then throws NullPointerException.
   */
  public static void injectMAccountService(
      SearchResultFragment instance, Provider<AccountService> mAccountServiceProvider) {
    instance.mAccountService = mAccountServiceProvider.get();
  }

  public static void injectMGson(SearchResultFragment instance, Provider<Gson> mGsonProvider) {
    instance.mGson = mGsonProvider.get();
  }
}
