/*
 * Supplies DaoSession instances to Dagger by asking the database module for one, built on the
 * SQLiteDatabase its provider returns. Each get call runs the module method again, so any sharing
 * of sessions has to come from scoping elsewhere.
 */
package org.tordevel.iqkit.database;

import android.database.sqlite.SQLiteDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.greendao.DaoSession;

public final class DatabaseModule_ProvideDaoSessionFactory implements Factory<DaoSession> {
  private final DatabaseModule module;
  private final Provider<SQLiteDatabase> dbProvider;

  public DatabaseModule_ProvideDaoSessionFactory(DatabaseModule module, Provider<SQLiteDatabase> dbProvider) {
    assert module != null;
    this.module = module;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  @Override
  public DaoSession get() {
    // A null from the module throws NullPointerException with this message instead of reaching the
    // injection site.
    return Preconditions.checkNotNull(
        module.provideDaoSession(dbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DaoSession> create(DatabaseModule module, Provider<SQLiteDatabase> dbProvider) {
    return new DatabaseModule_ProvideDaoSessionFactory(module, dbProvider);
  }
}
