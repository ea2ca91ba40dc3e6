/*
 * Maps RadioEntity onto twelve columns whose order must line up in five places: the Properties
 * ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one), the cursor offsets
 * (offset plus ordinal) and the entity constructor's parameters. The key is the _id column taken
 * from the entity's id; an entity inserted with a null id gets its row id written back. Nullable
 * fields travel as NULL both ways, while collected, heard and heardTime are primitives kept in NOT
 * NULL columns.
 */
package com.ixravo.greendao.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixravo.greendao.radio.RadioEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Data access for RadioEntity rows, keyed by the platform's station id.
 */
public class RadioEntityDao extends AbstractDao<RadioEntity, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "RADIO_ENTITY";

    /**
     * Properties of entity RadioEntity.
     */
    public static class Properties {
        /**
         * The only primary-key property, ordinal 0, stored in the _id column rather than ID.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public static final Property Popularity = new Property(3, Long.class, "popularity", false, "POPULARITY");
        public static final Property Update_time = new Property(4, String.class, "update_time", false, "UPDATE_TIME");
        public static final Property ParentId = new Property(5, Long.class, "parentId", false, "PARENT_ID");
        public static final Property Small_thumb = new Property(6, String.class, "small_thumb", false, "SMALL_THUMB");
        public static final Property Medium_thumb = new Property(7, String.class, "medium_thumb", false, "MEDIUM_THUMB");
        public static final Property Large_thumb = new Property(8, String.class, "large_thumb", false, "LARGE_THUMB");
        /**
         * Primitive boolean and long cannot be null, which is why these three columns are NOT
         * NULL.
         */
        public static final Property Collected = new Property(9, boolean.class, "collected", false, "COLLECTED");
        public static final Property Heard = new Property(10, boolean.class, "heard", false, "HEARD");
        public static final Property HeardTime = new Property(11, long.class, "heardTime", false, "HEARD_TIME");
    }

    public RadioEntityDao(DaoConfig config) {
        super(config);
    }

    public RadioEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table leaves it
        // unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RADIO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"POPULARITY\" INTEGER," + // 3: popularity
                "\"UPDATE_TIME\" TEXT," + // 4: update_time
                "\"PARENT_ID\" INTEGER," + // 5: parentId
                "\"SMALL_THUMB\" TEXT," + // 6: small_thumb
                "\"MEDIUM_THUMB\" TEXT," + // 7: medium_thumb
                "\"LARGE_THUMB\" TEXT," + // 8: large_thumb
                "\"COLLECTED\" INTEGER NOT NULL ," + // 9: collected
                "\"HEARD\" INTEGER NOT NULL ," + // 10: heard
                "\"HEARD_TIME\" INTEGER NOT NULL );"); // 11: heardTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RADIO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RadioEntity entity) {
        // Clearing first matters because null fields are skipped below: they must end up NULL, not
        // keep the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id binds nothing, so SQLite picks the rowid, e.g. 42 when the highest existing
        // _id is 41.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        Long popularity = entity.getPopularity();
        if (popularity != null) {
            stmt.bindLong(4, popularity);
        }
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(5, update_time);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(6, parentId);
        }
 
        String small_thumb = entity.getSmall_thumb();
        if (small_thumb != null) {
            stmt.bindString(7, small_thumb);
        }
 
        String medium_thumb = entity.getMedium_thumb();
        if (medium_thumb != null) {
            stmt.bindString(8, medium_thumb);
        }
 
        String large_thumb = entity.getLarge_thumb();
        if (large_thumb != null) {
            stmt.bindString(9, large_thumb);
        }
        // Booleans are stored as 1 or 0; reading turns any nonzero value back into true.
        stmt.bindLong(10, entity.getCollected() ? 1L: 0L);
        stmt.bindLong(11, entity.getHeard() ? 1L: 0L);
        stmt.bindLong(12, entity.getHeardTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RadioEntity entity) {
        // Wraps the platform statement and reuses the binding above, so both statement types bind
        // alike.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RadioEntity readEntity(Cursor cursor, int offset) {
        // Arguments must follow the constructor's parameter order; two String or Long fields
        // swapped here would load into each other's fields with no error.
        RadioEntity entity = new RadioEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // popularity
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // update_time
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // parentId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // small_thumb
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // medium_thumb
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // large_thumb
            cursor.getShort(offset + 9) != 0, // collected
            cursor.getShort(offset + 10) != 0, // heard
            cursor.getLong(offset + 11) // heardTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RadioEntity entity, int offset) {
        // Same mapping as the constructor path, written into an existing instance; the two must
        // change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPopularity(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdate_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParentId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSmall_thumb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMedium_thumb(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLarge_thumb(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCollected(cursor.getShort(offset + 9) != 0);
        entity.setHeard(cursor.getShort(offset + 10) != 0);
        entity.setHeardTime(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RadioEntity entity, long rowId) {
        // Copying the row id into the entity lets later updates or insertOrReplace calls on the
        // same object hit the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RadioEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RadioEntity entity) {
        // Unlike getKey this expects a non-null entity; a null id means it has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets update calls write rows that already exist.
        return true;
    }
    
}
