/*
 * Holds bitmaps and strings in two separate in-memory hash maps that last only as long as this
 * object. The string map implements the Cache contract, and the bitmap map has its own add and get
 * methods. Storing under an existing key replaces the old value in either map, and reading a
 * missing key returns null.
 */
package com.alnofen.data.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class MemCache implements Cache {
    public static String THUMBNAIL_BITMAP = "thunmnail.bitmap";
    public static String ORIGINAL_BITMAP = "original.bitmap";
    public static String CROPPED_BITMAP = "cropped.bitmap";
    public static String EDITED_BITMAP = "edited.bitmap";

    private Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
    private Map<String, String> mCache = new HashMap<String, String>();

    public void addBitmap(String key, Bitmap value) {
        mBitmaps.put(key, value);
    }

    public Bitmap getBitmap(String key) {
        return mBitmaps.get(key);
    }

    @Override
    public void saveData(String key, String value) {
        mCache.put(key, value);
    }

    @Override
    public String getData(String key) {
        return mCache.get(key);
    }

    @Override
    public void removeData(String key) {
        mCache.remove(key);
    }

    @Override
    public void clear() {
        // Empties both maps; close does nothing beyond this.
        mBitmaps.clear();
        mCache.clear();
    }

    @Override
    public void close() {
        clear();
    }

}
