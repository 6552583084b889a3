/*
 * Maps LocalActionEntity objects to the LOCAL_ACTION_ENTITY SQLite table through greenDAO's
 * AbstractDao. The ordinals in Properties, the column order in createTable, the 1-based bind
 * indexes in bindValues and the offset + n reads in readEntity all describe the same eight
 * columns, and they must be changed together when a column is added or moved. No index or
 * uniqueness rule is created, so the same action can be stored many times. Only _id and
 * DATE_CREATED are held non-null; every other column round-trips null.
 */
package com.alnofen.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LocalActionEntityDao extends AbstractDao<LocalActionEntity, Long> {

    public static final String TABLENAME = "LOCAL_ACTION_ENTITY";

    public static class Properties {
        /**
         * Ordinal 0 is the primary key, flagged by the true argument, and is stored in SQLite's
         * _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TargetAuthorId = new Property(2, String.class, "targetAuthorId", false, "TARGET_AUTHOR_ID");
        public final static Property TargetType = new Property(3, String.class, "targetType", false, "TARGET_TYPE");
        public final static Property TargetId = new Property(4, String.class, "targetId", false, "TARGET_ID");
        public final static Property ActionType = new Property(5, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property DateCreated = new Property(6, long.class, "dateCreated", false, "DATE_CREATED");
        public final static Property Count = new Property(7, Long.class, "count", false, "COUNT");
    };


    public LocalActionEntityDao(DaoConfig config) {
        super(config);
    }

    public LocalActionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only DATE_CREATED is NOT NULL. The other data columns accept NULL, which bindValues
        // produces by leaving their slots unbound.
        db.execSQL("CREATE TABLE " + constraint + "'LOCAL_ACTION_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'TARGET_AUTHOR_ID' TEXT," + // 2: targetAuthorId
                "'TARGET_TYPE' TEXT," + // 3: targetType
                "'TARGET_ID' TEXT," + // 4: targetId
                "'ACTION_TYPE' TEXT," + // 5: actionType
                "'DATE_CREATED' INTEGER NOT NULL ," + // 6: dateCreated
                "'COUNT' INTEGER);"); // 7: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCAL_ACTION_ENTITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalActionEntity entity) {
        // Clearing the reused statement's bindings is what turns each skipped null field into
        // NULL; without it, a value from the previously bound entity would be written.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLiteStatement indexes start at 1 while Property ordinals start at 0, so each bind
            // index is the ordinal plus one; for example, count (ordinal 7) binds at 8.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String targetAuthorId = entity.getTargetAuthorId();
        if (targetAuthorId != null) {
            stmt.bindString(3, targetAuthorId);
        }

        String targetType = entity.getTargetType();
        if (targetType != null) {
            stmt.bindString(4, targetType);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }

        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(6, actionType);
        }
        // Bound without a check because dateCreated is a primitive long; an entity never given a
        // time stores 0.
        stmt.bindLong(7, entity.getDateCreated());

        Long count = entity.getCount();
        if (count != null) {
            stmt.bindLong(8, count);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The row id is read from the first selected column at the given offset; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }  

    /** @inheritdoc */
    @Override    
    public LocalActionEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row. Each nullable column is checked with isNull, so a NULL
        // count becomes null rather than the 0 that getLong would return.
        LocalActionEntity entity = new LocalActionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // targetAuthorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actionType
            cursor.getLong(offset + 6), // dateCreated
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // count
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalActionEntity entity, int offset) {
        // Refreshes an existing entity in place using the same column reads, overwriting every
        // field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetAuthorId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActionType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateCreated(cursor.getLong(offset + 6));
        entity.setCount(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalActionEntity entity, long rowId) {
        // Stores the id that SQLite assigned on insert into the entity, so a later update or
        // delete addresses the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalActionEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows greenDAO update operations on this entity.
        return true;
    }
    
}
