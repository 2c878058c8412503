/*
 * Maps SearchEntry to the ten-column SEARCH_ENTRY table. bindValues turns the entity's getters
 * into statement parameters, and the readEntity pair turns cursor columns back into an entity.
 * Both use one shared order: Property ordinal N sits at cursor offset+N and at bind index N+1.
 * Dates become epoch milliseconds and the favourite flag becomes 0 or 1. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity.
 */
package org.tordevel.iqkit.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_ENTRY".
 */
public class SearchEntryDao extends AbstractDao<SearchEntry, Long> {

    public static final String TABLENAME = "SEARCH_ENTRY";

    /**
     * Properties of entity SearchEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Payload = new Property(1, String.class, "payload", false, "PAYLOAD");
        public final static Property Html = new Property(2, String.class, "html", false, "HTML");
        public final static Property MatchedUrl = new Property(3, String.class, "matchedUrl", false, "MATCHED_URL");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property TriggerId = new Property(5, String.class, "triggerId", false, "TRIGGER_ID");
        public final static Property Frame = new Property(6, Integer.class, "frame", false, "FRAME");
        public final static Property TriggerType = new Property(7, Integer.class, "triggerType", false, "TRIGGER_TYPE");
        /**
         * The only primitive property, which is why its column is declared NOT NULL, and why bind
         * and read handle it without a null branch.
         */
        public final static Property Favourite = new Property(8, boolean.class, "favourite", false, "FAVOURITE");
        public final static Property LastSearchedDate = new Property(9, java.util.Date.class, "lastSearchedDate", false, "LAST_SEARCHED_DATE");
    };

    public SearchEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as INTEGER epoch milliseconds and the boolean as INTEGER 0 or 1. Only
        // FAVOURITE is NOT NULL, so any other field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PAYLOAD\" TEXT," + // 1: payload
                "\"HTML\" TEXT," + // 2: html
                "\"MATCHED_URL\" TEXT," + // 3: matchedUrl
                "\"TITLE\" TEXT," + // 4: title
                "\"TRIGGER_ID\" TEXT," + // 5: triggerId
                "\"FRAME\" INTEGER," + // 6: frame
                "\"TRIGGER_TYPE\" INTEGER," + // 7: triggerType
                "\"FAVOURITE\" INTEGER NOT NULL ," + // 8: favourite
                "\"LAST_SEARCHED_DATE\" INTEGER);"); // 9: lastSearchedDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchEntry entity) {
        // A reused SQLiteStatement keeps its earlier bindings. Without clearing them, a null field
        // here would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the row id, which updateKeyAfterInsert
            // then copies back.
            stmt.bindLong(1, id);
        }

        String payload = entity.getPayload();
        if (payload != null) {
            stmt.bindString(2, payload);
        }

        String html = entity.getHtml();
        if (html != null) {
            stmt.bindString(3, html);
        }

        String matchedUrl = entity.getMatchedUrl();
        if (matchedUrl != null) {
            stmt.bindString(4, matchedUrl);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String triggerId = entity.getTriggerId();
        if (triggerId != null) {
            stmt.bindString(6, triggerId);
        }

        Integer frame = entity.getFrame();
        if (frame != null) {
            // frame and triggerType widen from Integer to long for bindLong, and readEntity
            // narrows them back with getInt. A null value leaves the column NULL.
            stmt.bindLong(7, frame);
        }

        Integer triggerType = entity.getTriggerType();
        if (triggerType != null) {
            stmt.bindLong(8, triggerType);
        }

        // Always bound, true as 1 and false as 0, because the column is NOT NULL.
        stmt.bindLong(9, entity.getFavourite() ? 1L: 0L);

        java.util.Date lastSearchedDate = entity.getLastSearchedDate();
        if (lastSearchedDate != null) {
            // Stored as epoch milliseconds. For example, a Date one second after the epoch binds
            // 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(10, lastSearchedDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchEntry readEntity(Cursor cursor, int offset) {
        // Reads the columns at offset through offset+9 in Properties order, and the offset lets
        // the same code read from a cursor whose entity columns do not start at 0. Nullable
        // columns are tested with isNull first because the typed getters cannot return null.
        SearchEntry entity = new SearchEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // payload
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // html
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // matchedUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // triggerId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // frame
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // triggerType
            cursor.getShort(offset + 8) != 0, // favourite
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)) // lastSearchedDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchEntry entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // path above. The two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPayload(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHtml(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMatchedUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTriggerId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFrame(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTriggerType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false. No null check
        // is needed because the column is NOT NULL.
        entity.setFavourite(cursor.getShort(offset + 8) != 0);
        entity.setLastSearchedDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
    }

    @Override
    protected Long updateKeyAfterInsert(SearchEntry entity, long rowId) {
        // Writes the SQLite-assigned row id into the entity so that a later update or delete of
        // the same object can find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchEntry entity) {
        // Returns null both for a null entity and for an entity whose id is not set yet.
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
