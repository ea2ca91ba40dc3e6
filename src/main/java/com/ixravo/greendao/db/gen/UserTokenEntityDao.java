package com.ixravo.greendao.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixravo.greendao.radio.UserTokenEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Data access for UserTokenEntity rows, keyed by the user id string rather than a numeric row id.
 */
public class UserTokenEntityDao extends AbstractDao<UserTokenEntity, String> {

    public static final String TABLENAME = "USER_TOKEN_ENTITY";

    /**
     * Properties of entity UserTokenEntity.
     */
    public static class Properties {
        public static final Property MAccessToken = new Property(0, String.class, "mAccessToken", false, "M_ACCESS_TOKEN");
        public static final Property MExpiresIn = new Property(1, String.class, "mExpiresIn", false, "M_EXPIRES_IN");
        public static final Property MRefreshToken = new Property(2, String.class, "mRefreshToken", false, "M_REFRESH_TOKEN");
        public static final Property MTokenType = new Property(3, String.class, "mTokenType", false, "M_TOKEN_TYPE");
        /**
         * The only primary-key property; its ordinal 4 is the cursor offset read by readKey and
         * bind position 5.
         */
        public static final Property MUserId = new Property(4, String.class, "mUserId", true, "M_USER_ID");
        public static final Property MExpiresTime = new Property(5, Long.class, "mExpiresTime", false, "M_EXPIRES_TIME");
        public static final Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
    }

    public UserTokenEntityDao(DaoConfig config) {
        super(config);
    }

    public UserTokenEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, the bind positions and the cursor
        // offsets below; reordering one without the others shifts every field.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TOKEN_ENTITY\" (" + //
                "\"M_ACCESS_TOKEN\" TEXT," + // 0: mAccessToken
                "\"M_EXPIRES_IN\" TEXT," + // 1: mExpiresIn
                "\"M_REFRESH_TOKEN\" TEXT," + // 2: mRefreshToken
                "\"M_TOKEN_TYPE\" TEXT," + // 3: mTokenType
                "\"M_USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 4: mUserId
                "\"M_EXPIRES_TIME\" INTEGER," + // 5: mExpiresTime
                "\"NICK_NAME\" TEXT);"); // 6: nickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TOKEN_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserTokenEntity entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound,
        // so clearing is what makes a skipped parameter NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // Bind positions are one-based, so column ordinal n binds at n + 1.
        String mAccessToken = entity.getMAccessToken();
        if (mAccessToken != null) {
            stmt.bindString(1, mAccessToken);
        }
 
        String mExpiresIn = entity.getMExpiresIn();
        if (mExpiresIn != null) {
            stmt.bindString(2, mExpiresIn);
        }
 
        String mRefreshToken = entity.getMRefreshToken();
        if (mRefreshToken != null) {
            stmt.bindString(3, mRefreshToken);
        }
 
        String mTokenType = entity.getMTokenType();
        if (mTokenType != null) {
            stmt.bindString(4, mTokenType);
        }
 
        String mUserId = entity.getMUserId();
        // A null user id leaves the NOT NULL primary key unbound, so the insert fails on the
        // constraint.
        if (mUserId != null) {
            stmt.bindString(5, mUserId);
        }
 
        Long mExpiresTime = entity.getMExpiresTime();
        if (mExpiresTime != null) {
            stmt.bindLong(6, mExpiresTime);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserTokenEntity entity) {
        stmt.clearBindings();
 
        String mAccessToken = entity.getMAccessToken();
        if (mAccessToken != null) {
            stmt.bindString(1, mAccessToken);
        }
 
        String mExpiresIn = entity.getMExpiresIn();
        if (mExpiresIn != null) {
            stmt.bindString(2, mExpiresIn);
        }
 
        String mRefreshToken = entity.getMRefreshToken();
        if (mRefreshToken != null) {
            stmt.bindString(3, mRefreshToken);
        }
 
        String mTokenType = entity.getMTokenType();
        if (mTokenType != null) {
            stmt.bindString(4, mTokenType);
        }
 
        String mUserId = entity.getMUserId();
        if (mUserId != null) {
            stmt.bindString(5, mUserId);
        }
 
        Long mExpiresTime = entity.getMExpiresTime();
        if (mExpiresTime != null) {
            stmt.bindLong(6, mExpiresTime);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset is the index of this entity's first column, so the same mapping works when the
        // columns do not start at zero.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public UserTokenEntity readEntity(Cursor cursor, int offset) {
        UserTokenEntity entity = new UserTokenEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mAccessToken
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mExpiresIn
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mRefreshToken
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mTokenType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mUserId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mExpiresTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // nickName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserTokenEntity entity, int offset) {
        entity.setMAccessToken(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMExpiresIn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMRefreshToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMTokenType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The null check keeps a NULL expiry distinct from 0, which getLong would return.
        entity.setMExpiresTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UserTokenEntity entity, long rowId) {
        // The SQLite rowid is ignored because the key is the text user id already set on the
        // entity.
        return entity.getMUserId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserTokenEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserTokenEntity entity) {
        // An entity counts as keyed only when its user id is non-null.
        return entity.getMUserId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows readEntity(cursor, entity, offset) to refresh an existing instance in place.
        return true;
    }
    
}
