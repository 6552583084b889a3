package com.alnofen.db;

public class DataConstants {

    public static long USER_ID = 0;
    public static long USER_CREDITS = 100;
    public static long USER_DAILY_BONUS = 2;
    public static String USER_NAME = null;
    public static String SESSION_ID = null;
    public static String USER_PASSWORD = null;
    public static String USER_EMAIL = null;
    public static String USER_SEX = null;
    public static boolean USER_ACTIVE = false;
    public static int USER_ACTIVATION_CODE = 0;
    public static String APP_NAME = "Alnofen";
    public static String APP_URL = "www.sample-app.example";
    public static String VERSION_CURRENT = "";
    public static String VERSION_LAST = "";

    public static int mDisplayWidth;
    public static int mDisplayHeight;
    public static boolean mNetworkAvailable;
    public static int mBitmapStorageSize = 50 * 1024;
    public static float PICTURE_SIZE = 640.0f;
}
