/*
 * Maps SearchHistoryEntity objects to the SEARCH_HISTORY_ENTITY table through greenDAO's
 * AbstractDao, with the keyword string as the primary key. createTable and dropTable build and
 * remove the schema. bindValues writes an entity's key and time into statement parameters 1 and 2
 * for inserts and updates. readKey and the two readEntity methods read columns 0 and 1 back out of
 * a cursor, starting at a given offset. Because the entity supplies its own key rather than the
 * database generating one, updateKeyAfterInsert returns the entity's key and ignores the row id.
 */
package com.ixravo.greendao.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixravo.greendao.radio.SearchHistoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Data access for SearchHistoryEntity rows, keyed by the search keyword.
 */
public class SearchHistoryEntityDao extends AbstractDao<SearchHistoryEntity, String> {

    /**
     * The SQL in createTable and dropTable spells this name out instead of reading the constant,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "SEARCH_HISTORY_ENTITY";

    /**
     * Properties of entity SearchHistoryEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make this the first column: it is read at cursor
         * offset+0 and bound as parameter 1, and the ordinals must stay in step with the column
         * order in createTable.
         */
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Time = new Property(1, Long.class, "time", false, "TIME");
    }

    public SearchHistoryEntityDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is a TEXT PRIMARY KEY NOT NULL, so a plain insert of a keyword that already exists
        // is rejected. TIME is a nullable INTEGER that holds the Long.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY_ENTITY\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"TIME\" INTEGER);"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistoryEntity entity) {
        // Statements are reused, so earlier bindings are cleared first. A null field is then left
        // unbound and becomes NULL; without the clear, a null time would keep the previous
        // entity's value.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            // A null key leaves parameter 1 NULL, which the NOT NULL primary key refuses on
            // insert.
            stmt.bindString(1, key);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistoryEntity entity) {
        // Wraps the platform statement so that both overloads share the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. A NULL key column gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SearchHistoryEntity readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getLong returns a primitive
        // and cannot report NULL.
        SearchHistoryEntity entity = new SearchHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHistoryEntity entity, int offset) {
        // Refills an existing object in place, using the same column offsets as the constructing
        // overload.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SearchHistoryEntity entity, long rowId) {
        // The keyword is the key, so the SQLite row id is discarded and the entity keeps the key
        // it was inserted with.
        return entity.getKey();
    }
    
    @Override
    public String getKey(SearchHistoryEntity entity) {
        // A null entity gives a null key instead of an exception; hasKey below makes no such
        // check.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistoryEntity entity) {
        // An entity whose keyword is unset counts as not yet stored.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows may be rewritten in place through update calls, matched on the key.
        return true;
    }
    
}
