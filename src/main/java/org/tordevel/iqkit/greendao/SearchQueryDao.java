/*
 * Maps SearchQuery to the four-column SEARCH_QUERY table. bindValues copies id, channelId, query
 * and date into statement parameters at indexes 1 to 4, and the readEntity pair reads them back
 * from cursor columns offset through offset+3. The date is converted to and from epoch
 * milliseconds. AbstractDao calls updateKeyAfterInsert to put the new row id into the entity. The
 * transient channel field is never touched.
 */
package org.tordevel.iqkit.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_QUERY".
 */
public class SearchQueryDao extends AbstractDao<SearchQuery, Long> {

    public static final String TABLENAME = "SEARCH_QUERY";

    /**
     * Properties of entity SearchQuery.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give the cursor offset for each column, and the bind index is the
         * ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelId = new Property(1, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property Query = new Property(2, String.class, "query", false, "QUERY");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
    };

    public SearchQueryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE holds epoch milliseconds as INTEGER. No column is NOT NULL, so every field may be
        // stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_QUERY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHANNEL_ID\" TEXT," + // 1: channelId
                "\"QUERY\" TEXT," + // 2: query
                "\"DATE\" INTEGER);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_QUERY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchQuery entity) {
        // The statement may be reused, so old bindings are cleared first. Without this, a null
        // field would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite picks the row id, which is then copied back
            // after the insert.
            stmt.bindLong(1, id);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(2, channelId);
        }

        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(3, query);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // getTime() gives epoch milliseconds. For example, a Date one minute after the epoch
            // binds 60000.
            stmt.bindLong(4, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchQuery readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getLong and getString on a NULL column
        // cannot yield null. The transient channel field is left unset.
        SearchQuery entity = new SearchQuery( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // query
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchQuery entity, int offset) {
        // Refills an existing instance using the same offsets as the constructor path above. Keep
        // the two in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuery(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    @Override
    protected Long updateKeyAfterInsert(SearchQuery entity, long rowId) {
        // Copies the generated row id into the entity so that later updates and deletes address
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchQuery entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
