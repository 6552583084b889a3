/*
 * Pairs an in-memory cache with a disk cache opened for the given user id, and exposes both along
 * with the disk cache's database session. close shuts the disk cache and empties the memory cache.
 */
package com.alnofen.data.cache;

import android.content.Context;

import com.alnofen.db.models.DaoSession;

public class DataCache {

    private DiskCache mDiskCache;
    private MemCache mMemCache;

    public DataCache(Context context, String userId) {
        mMemCache = new MemCache();
        mDiskCache = new DiskCache(context, userId);
    }

    public DaoSession getDaoSession() {
        return mDiskCache.getDaoSession();
    }

    public DiskCache getDiskCache() {
        return mDiskCache;
    }

    public MemCache getMemCache() {
        return mMemCache;
    }

    public void close() {
        mDiskCache.close();
        mMemCache.clear();
    }
}
