/*
 * Maps MediaEntity objects to the MEDIA_ENTITY SQLite table through greenDAO's AbstractDao,
 * storing each entry's bytes in a BLOB column under a text key. createTable adds a unique index on
 * KEY, so there is at most one row per key and a duplicate insert fails. Column positions in
 * Properties, createTable, bindValues and readEntity must stay in the same order.
 */
package com.alnofen.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MediaEntityDao extends AbstractDao<MediaEntity, Long> {

    public static final String TABLENAME = "MEDIA_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Data = new Property(2, byte[].class, "data", false, "DATA");
    };


    public MediaEntityDao(DaoConfig config) {
        super(config);
    }

    public MediaEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MEDIA_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'KEY' TEXT NOT NULL ," + // 1: key
                "'DATA' BLOB);"); // 2: data
        // IF NOT EXISTS is applied to the index too, so repeated createTable(db, true) calls leave
        // an existing schema untouched.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MEDIA_ENTITY_KEY ON MEDIA_ENTITY" +
                " (KEY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDIA_ENTITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MediaEntity entity) {
        // Without clearing, a null data array would leave the previous entity's blob bound to slot
        // 3 of the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // There is no null check here: KEY is NOT NULL and Android's bindString throws on null, so
        // the key must be set before insert.
        stmt.bindString(2, entity.getKey());

        byte[] data = entity.getData();
        // A null array leaves DATA as SQL NULL, and readEntity turns that back into null.
        if (data != null) {
            stmt.bindBlob(3, data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }  

    /** @inheritdoc */
    @Override    
    public MediaEntity readEntity(Cursor cursor, int offset) {
        // The key is read with getString and no isNull check because its column cannot be NULL;
        // the blob is checked so absent data stays null.
        MediaEntity entity = new MediaEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MediaEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MediaEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MediaEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
