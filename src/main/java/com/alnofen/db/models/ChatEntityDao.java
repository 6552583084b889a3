package com.alnofen.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ChatEntityDao extends AbstractDao<ChatEntity, Long> {

    public static final String TABLENAME = "CHAT_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatId = new Property(1, String.class, "chatId", false, "CHAT_ID");
        public final static Property ReceiverId = new Property(2, String.class, "receiverId", false, "RECEIVER_ID");
        public final static Property SenderId = new Property(3, String.class, "senderId", false, "SENDER_ID");
        public final static Property DateCreated = new Property(4, long.class, "dateCreated", false, "DATE_CREATED");
        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property ExtraInfo = new Property(6, String.class, "extraInfo", false, "EXTRA_INFO");
    };


    public ChatEntityDao(DaoConfig config) {
        super(config);
    }

    public ChatEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CHAT_ID' TEXT NOT NULL ," + // 1: chatId
                "'RECEIVER_ID' TEXT NOT NULL ," + // 2: receiverId
                "'SENDER_ID' TEXT NOT NULL ," + // 3: senderId
                "'DATE_CREATED' INTEGER NOT NULL ," + // 4: dateCreated
                "'BODY' TEXT," + // 5: body
                "'EXTRA_INFO' TEXT);"); // 6: extraInfo
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAT_ENTITY_CHAT_ID ON CHAT_ENTITY" +
                " (CHAT_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_ENTITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getChatId());
        stmt.bindString(3, entity.getReceiverId());
        stmt.bindString(4, entity.getSenderId());
        stmt.bindLong(5, entity.getDateCreated());

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, body);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(7, extraInfo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }  

    /** @inheritdoc */
    @Override    
    public ChatEntity readEntity(Cursor cursor, int offset) {
        ChatEntity entity = new ChatEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // chatId
            cursor.getString(offset + 2), // receiverId
            cursor.getString(offset + 3), // senderId
            cursor.getLong(offset + 4), // dateCreated
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // body
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // extraInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatId(cursor.getString(offset + 1));
        entity.setReceiverId(cursor.getString(offset + 2));
        entity.setSenderId(cursor.getString(offset + 3));
        entity.setDateCreated(cursor.getLong(offset + 4));
        entity.setBody(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtraInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatEntity entity) {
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
