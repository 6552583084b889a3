package com.alnofen.db;

public class DatabaseConstants {

    public static String TABLE_POSTS = "Posts";
    public static String KEY_POST_ROW_ID = "row_id";
    public static String KEY_POST_ID = "post_id";
    public static String KEY_POST_DATE_CREATED = "date_created";
    public static String KEY_POST_DATE_INSERTED = "date_inserted";
    public static String KEY_POST_BODY = "body";
    public static String KEY_POST_ADDITIONAL_INFO = "additional_info";

    public static String TABLE_CHATS = "Chats";
    public static String KEY_CHAT_ROW_ID = "row_id";
    public static String KEY_CHAT_ID = "chat_id";
    public static String KEY_CHAT_SENDER_ID = "sender_id";
    public static String KEY_CHAT_DATE_CREATED = "date_created";
    public static String KEY_CHAT_DATE_INSERTED = "date_inserted";
    public static String KEY_CHAT_BODY = "body";
    public static String KEY_CHAT_ADDITIONAL_INFO = "additional_info";

    public static String TABLE_MEDIA_DATA = "MediaData";
    public static String KEY_MEDIA_DATA_ROW_ID = "row_id";
    public static String KEY_MEDIA_DATA_TYPE = "type";
    public static String KEY_MEDIA_DATA_KEY = "key";
    public static String KEY_MEDIA_DATA_BODY = "body";

    public static String CREATE_POSTS_TABLE = "CREATE TABLE "
            + TABLE_POSTS + "("
            + KEY_POST_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_POST_ID + " TEXT NOT NULL,"
            + KEY_POST_DATE_CREATED + " INTEGER NOT NULL,"
            + KEY_POST_DATE_INSERTED + " INTEGER NOT NULL DEFAULT (strftime('%s','now')),"
            + KEY_POST_BODY + " TEXT NOT NULL,"
            + KEY_POST_ADDITIONAL_INFO + " TEXT NOT NULL,"
            + "UNIQUE("
            + KEY_POST_ID + ","
            + KEY_POST_DATE_CREATED
            + ") ON CONFLICT IGNORE"
            + ");";

    public static String CREATE_CHATS_TABLE = "CREATE TABLE "
            + TABLE_CHATS + "("
            + KEY_CHAT_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_CHAT_ID + " TEXT NOT NULL,"
            + KEY_CHAT_SENDER_ID + " TEXT NOT NULL,"
            + KEY_CHAT_DATE_CREATED + " INTEGER NOT NULL,"
            + KEY_CHAT_DATE_INSERTED + " INTEGER NOT NULL DEFAULT (strftime('%s','now')),"
            + KEY_CHAT_BODY + " TEXT NOT NULL,"
            + KEY_CHAT_ADDITIONAL_INFO + " TEXT NOT NULL,"
            + "UNIQUE("
            + KEY_CHAT_ID + ","
            + KEY_CHAT_SENDER_ID
            + ") ON CONFLICT IGNORE"
            + ");";

    public static String CREATE_MEDIA_DATA_TABLE = "CREATE TABLE "
            + TABLE_MEDIA_DATA + "("
            + KEY_MEDIA_DATA_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_MEDIA_DATA_TYPE + " TEXT NOT NULL,"
            + KEY_MEDIA_DATA_KEY + " TEXT NOT NULL,"
            + KEY_MEDIA_DATA_BODY + " BLOB NOT NULL"
            + ");";
}
