/*
 * Adds a per-job cache choice to Job. saveData and getData go to the memory cache or the disk
 * cache according to mCachePlan, which defaults to memory.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;

public class CacheJob extends Job {

    public static int NO_CACHE = 0;
    public static int MEM_CACHE = 1;
    public static int DISK_CACHE = 2;

    /**
     * With NO_CACHE or any other value, saveData does nothing and getData returns null, so every
     * read misses.
     */
    protected int mCachePlan = CacheJob.MEM_CACHE;
    protected String mRequestKey;
    protected boolean mRefresh = false;

    public CacheJob(AlnofenApplication application) {
        super(application);
    }


    protected void saveData(String key, String data) {
        if (mCachePlan == CacheJob.MEM_CACHE) {
            getMemCache().saveData(key, data);
        } else if (mCachePlan == CacheJob.DISK_CACHE) {
            getDiskCache().saveData(key, data);
        }
    }

    protected String getData(String key) {
        if (mCachePlan == CacheJob.MEM_CACHE) {
            return getMemCache().getData(key);
        } else if (mCachePlan == CacheJob.DISK_CACHE) {
            return getDiskCache().getData(key);
        }

        return null;
    }

}
