/*
 * Ties the six entity DAOs to a single SQLite database at schema version 1. The static helpers
 * create or drop every table in the same fixed order. OpenHelper builds all the tables on first
 * open. DevOpenHelper handles a version change by dropping everything and rebuilding, which
 * discards all stored rows. Each session made here shares the DAO configurations registered in the
 * constructor.
 */
package com.alnofen.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on the next open.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes the CREATE fail.
        ChatEntityDao.createTable(db, ifNotExists);
        NotificationEntityDao.createTable(db, ifNotExists);
        CacheEntityDao.createTable(db, ifNotExists);
        LocalActionEntityDao.createTable(db, ifNotExists);
        MediaEntityDao.createTable(db, ifNotExists);
        UnreadEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ChatEntityDao.dropTable(db, ifExists);
        NotificationEntityDao.dropTable(db, ifExists);
        CacheEntityDao.dropTable(db, ifExists);
        LocalActionEntityDao.dropTable(db, ifExists);
        MediaEntityDao.dropTable(db, ifExists);
        UnreadEntityDao.dropTable(db, ifExists);
    }

    /**
     * Subclasses must supply onUpgrade; this class handles only first creation.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table is dropped, and all its data lost, before being recreated at the new
            // version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each DAO class must be registered here before newSession can hand out that DAO.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChatEntityDao.class);
        registerDaoClass(NotificationEntityDao.class);
        registerDaoClass(CacheEntityDao.class);
        registerDaoClass(LocalActionEntityDao.class);
        registerDaoClass(MediaEntityDao.class);
        registerDaoClass(UnreadEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope: within one session, reading the same row twice returns the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
