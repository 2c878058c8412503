/*
 * Maps UserProfile to the twelve-column USER_PROFILE table. bindValues copies each getter into a
 * statement parameter at index ordinal+1. The readEntity pair reads the same fields back from
 * cursor columns offset+ordinal, skipping nulls with isNull. The facebookLogin flag is stored as 0
 * or 1, and updateKeyAfterInsert puts the SQLite row id into the entity after an insert.
 */
package org.tordevel.iqkit.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_PROFILE".
 */
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    public static final String TABLENAME = "USER_PROFILE";

    /**
     * Properties of entity UserProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the cursor offsets, and bindValues uses the ordinal plus one. For
         * example, FacebookVersion is read at offset+11 and bound at index 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property MobilePrefix = new Property(7, String.class, "mobilePrefix", false, "MOBILE_PREFIX");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
        public final static Property AvatarUrl = new Property(9, String.class, "avatarUrl", false, "AVATAR_URL");
        /**
         * The only primitive property here, hence the NOT NULL column and the read without an
         * isNull branch.
         */
        public final static Property FacebookLogin = new Property(10, boolean.class, "facebookLogin", false, "FACEBOOK_LOGIN");
        public final static Property FacebookVersion = new Property(11, Integer.class, "facebookVersion", false, "FACEBOOK_VERSION");
    };

    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All string fields, including BIRTHDAY, are TEXT. FACEBOOK_LOGIN is the only NOT NULL
        // column, so every other field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROFILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EMAIL\" TEXT," + // 1: email
                "\"PASSWORD\" TEXT," + // 2: password
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"GENDER\" TEXT," + // 5: gender
                "\"BIRTHDAY\" TEXT," + // 6: birthday
                "\"MOBILE_PREFIX\" TEXT," + // 7: mobilePrefix
                "\"MOBILE\" TEXT," + // 8: mobile
                "\"AVATAR_URL\" TEXT," + // 9: avatarUrl
                "\"FACEBOOK_LOGIN\" INTEGER NOT NULL ," + // 10: facebookLogin
                "\"FACEBOOK_VERSION\" INTEGER);"); // 11: facebookVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROFILE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // A reused statement keeps its old bindings, so clearing them lets a null field become
        // NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the row id.
            stmt.bindLong(1, id);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }

        String mobilePrefix = entity.getMobilePrefix();
        if (mobilePrefix != null) {
            stmt.bindString(8, mobilePrefix);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(10, avatarUrl);
        }

        // Always bound, true as 1 and false as 0, because the column is NOT NULL.
        stmt.bindLong(11, entity.getFacebookLogin() ? 1L: 0L);

        Integer facebookVersion = entity.getFacebookVersion();
        if (facebookVersion != null) {
            // The Integer widens to long. For example, a version of 3 binds 3L at index 12, while
            // null leaves the column NULL.
            stmt.bindLong(12, facebookVersion);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check comes first, so a missing key reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Reads the twelve columns in Properties order starting at offset. Nullable ones are
        // tested with isNull because the typed getters cannot return null.
        UserProfile entity = new UserProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mobilePrefix
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatarUrl
            cursor.getShort(offset + 10) != 0, // facebookLogin
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // facebookVersion
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Refills an existing instance with the same offsets as the constructor path above. The
        // two mappings must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobilePrefix(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatarUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setFacebookLogin(cursor.getShort(offset + 10) != 0);
        entity.setFacebookVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // Copies the generated row id into the entity so that later updates and deletes find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserProfile entity) {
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
