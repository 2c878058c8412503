/*
 * Dagger factory that builds an AccountService from five providers. Each call to get() asks every
 * provider for a value, in constructor-argument order, and passes the values to a new
 * AccountService. Whether the injected objects are shared between instances therefore depends on
 * how each provider is scoped. create is a static shorthand for the constructor.
 */
package org.tordevel.iqkit.api;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import java.net.CookieStore;

import javax.inject.Provider;

import org.tordevel.iqkit.greendao.DaoSession;

public final class AccountService_Factory implements Factory<AccountService> {
  private final Provider<TordevelService> tordevelServiceProvider;
  private final Provider<DaoSession> daoSessionProvider;
  private final Provider<Context> contextProvider;
  private final Provider<CookieStore> cookieStoreProvider;
  private final Provider<Bus> busProvider;

  public AccountService_Factory(
      Provider<TordevelService> tordevelServiceProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<Context> contextProvider,
      Provider<CookieStore> cookieStoreProvider,
      Provider<Bus> busProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, inside get().
    assert tordevelServiceProvider != null;
    this.tordevelServiceProvider = tordevelServiceProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert cookieStoreProvider != null;
    this.cookieStoreProvider = cookieStoreProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public AccountService get() {
    return new AccountService(
        tordevelServiceProvider.get(),
        daoSessionProvider.get(),
        contextProvider.get(),
        cookieStoreProvider.get(),
        busProvider.get());
  }

  public static Factory<AccountService> create(
      Provider<TordevelService> tordevelServiceProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<Context> contextProvider,
      Provider<CookieStore> cookieStoreProvider,
      Provider<Bus> busProvider) {
    return new AccountService_Factory(
        tordevelServiceProvider,
        daoSessionProvider,
        contextProvider,
        cookieStoreProvider,
        busProvider);
  }
}
