package org.tordevel.iqkit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dagger.Module;
import dagger.Provides;

import org.tordevel.iqkit.greendao.DaoMaster;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.injection.IQKitScope;

/**
 * Opens the local greenDAO database and hands out one session over it.
 */
@Module
public class DatabaseModule {

    private static final String DATABASE_NAME = "iqkit.db";

    // DevOpenHelper drops and recreates all tables when DaoMaster.SCHEMA_VERSION changes.
    @Provides
    @IQKitScope
    SQLiteDatabase provideSQLiteDatabase(Context context) {
        return new DaoMaster.DevOpenHelper(context, DATABASE_NAME, null).getWritableDatabase();
    }

    @Provides
    @IQKitScope
    DaoSession provideDaoSession(SQLiteDatabase db) {
        return new DaoMaster(db).newSession();
    }
}
