/*
 * Maps NotificationEntity objects to the NOTIFICATION_ENTITY SQLite table through greenDAO's
 * AbstractDao. Besides the id and the time, two columns are required: NOTIFICATION_ID and
 * RECEIVER_ID. A unique index on NOTIFICATION_ID means each notification can be stored once, and a
 * second insert with the same identifier fails. The column order shared by Properties,
 * createTable, bindValues and the readEntity methods must stay aligned, and the generated row id
 * is copied back into the entity after an insert.
 */
package com.alnofen.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class NotificationEntityDao extends AbstractDao<NotificationEntity, Long> {

    public static final String TABLENAME = "NOTIFICATION_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property ordinals are 0-based cursor offsets, and the matching statement bind index is
         * one higher; for example, body is ordinal 4 and binds at 5.
         */
        public final static Property NotificationId = new Property(1, String.class, "notificationId", false, "NOTIFICATION_ID");
        public final static Property ReceiverId = new Property(2, String.class, "receiverId", false, "RECEIVER_ID");
        public final static Property DateCreated = new Property(3, long.class, "dateCreated", false, "DATE_CREATED");
        public final static Property Body = new Property(4, String.class, "body", false, "BODY");
    };


    public NotificationEntityDao(DaoConfig config) {
        super(config);
    }

    public NotificationEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFICATION_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NOTIFICATION_ID' TEXT NOT NULL ," + // 1: notificationId
                "'RECEIVER_ID' TEXT NOT NULL ," + // 2: receiverId
                "'DATE_CREATED' INTEGER NOT NULL ," + // 3: dateCreated
                "'BODY' TEXT);"); // 4: body
        // The uniqueness rule lives in this index, not in the column definition. It shares the IF
        // NOT EXISTS switch, so repeated creation does not fail.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_NOTIFICATION_ENTITY_NOTIFICATION_ID ON NOTIFICATION_ENTITY" +
                " (NOTIFICATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATION_ENTITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationEntity entity) {
        // Clearing the reused statement lets a null id or body fall back to SQL NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both identifiers are bound without null checks because their columns are NOT NULL.
        // Android's bindString throws on a null argument, so both must be set before insert.
        stmt.bindString(2, entity.getNotificationId());
        stmt.bindString(3, entity.getReceiverId());
        stmt.bindLong(4, entity.getDateCreated());

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(5, body);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }  

    /** @inheritdoc */
    @Override    
    public NotificationEntity readEntity(Cursor cursor, int offset) {
        // The two required identifiers are read with plain getString, while body is checked with
        // isNull so a missing body stays null.
        NotificationEntity entity = new NotificationEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // notificationId
            cursor.getString(offset + 2), // receiverId
            cursor.getLong(offset + 3), // dateCreated
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // body
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotificationId(cursor.getString(offset + 1));
        entity.setReceiverId(cursor.getString(offset + 2));
        entity.setDateCreated(cursor.getLong(offset + 3));
        entity.setBody(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NotificationEntity entity, long rowId) {
        // Writes the SQLite-assigned row id back so the entity can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotificationEntity entity) {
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
