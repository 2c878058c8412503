/*
 * Wraps DatabaseModule.provideSQLiteDatabase as a Dagger Factory. Each get() asks the context
 * provider for a Context, passes it to the module and rejects a null result. The constructor and
 * create() only store the module and the provider.
 */
package org.tordevel.iqkit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that opens the database through the module on each get(). Nothing here caches
 * the result.
 */
public final class DatabaseModule_ProvideSQLiteDatabaseFactory implements Factory<SQLiteDatabase> {
  private final DatabaseModule module;
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideSQLiteDatabaseFactory(DatabaseModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Calls the module again on every get(), so with the shown module each call builds a new
   * DevOpenHelper and asks it for a writable database. A null return throws NullPointerException
   * carrying the given message.
   */
  @Override
  public SQLiteDatabase get() {
    return Preconditions.checkNotNull(
        module.provideSQLiteDatabase(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SQLiteDatabase> create(DatabaseModule module, Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideSQLiteDatabaseFactory(module, contextProvider);
  }
}
